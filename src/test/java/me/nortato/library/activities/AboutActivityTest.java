/*
 * Drives the about screen in Robolectric through the AppTestBase helpers. The first test walks
 * from the splash screen through the side menu to the about screen, checks its texts and the
 * intent that each link produces, and then long-presses the version. The second test switches the
 * static API environment to check the version text, then feeds server venues to the presenter to
 * check white-label mode. The after-method restores the environment.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.VenueRepositoryImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15, about: the app's details, links and version; a long press on the version opens the settings. */
public class AboutActivityTest extends AppTestBase {

    /**
     * Utils.setEnvironment is static, so a changed environment would carry into later tests; JUnit
     * runs this even after a failed test.
     */
    @After
    public void developmentAgain() {
        Utils.setEnvironment(Constants.ApiLevel.DEVELOPMENT);
    }

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppDetailsLinksAndOpensSettingsOnALongPressOnTheVersion() {
        launch(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        // The menu button opens the side menu, so its list exists before openSideMenuItem looks
        // the item up.
        main.findViewById(R.id.main_menu_but).performClick();
        openSideMenuItem(main, "About");
        AboutActivity about = follow(AboutActivity.class);

        // Only the prefix is fixed; whatever follows "SQLite " is not checked.
        assertTrue(text(about, R.id.about_version).startsWith("Version 1.0  DEV (DBv: 87) - SQLite "));
        assertEquals("Rate Nortato", text(about, R.id.about_rate));
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_powered_by_img).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.about_white_label_layout).getVisibility());

        // getNextStartedActivity removes the intent it returns, so each assertion sees the intent
        // from the tap just before it.
        about.findViewById(R.id.about_terms).performClick();
        assertEquals("http://www.venue-app.example/terms.html", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_rate).performClick();
        assertEquals("market://details?id=me.nortato.library", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_facebook).performClick();
        assertEquals("https://www.facebook.com/nortato", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_support).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // performLongClick is true only when a listener consumed the press. waitForStarted then
        // runs the looper until SettingsActivity is requested, or fails after 15 seconds.
        assertTrue(about.findViewById(R.id.about_version).performLongClick());
        waitForStarted(SettingsActivity.class);
    }

    @Test
    public void versionTextNamesTheEnvironmentAndAWhiteLabelVenueReplacesTheLinks() {
        Utils.setEnvironment(Constants.ApiLevel.PRODUCTION);
        // Each launch builds a new activity, so its text reflects the environment set just before.
        // Production shows no environment tag and keeps a trailing space; sandbox shows a tag and
        // a DB version but no SQLite part.
        assertEquals("Version 1.0 ", text(launch(AboutActivity.class), R.id.about_version));
        Utils.setEnvironment(Constants.ApiLevel.SANDBOX);
        assertEquals("Version 1.0  SNDBX (DBv: 87)", text(launch(AboutActivity.class), R.id.about_version));
        Utils.setEnvironment(Constants.ApiLevel.DEVELOPMENT);

        AboutActivity about = launch(AboutActivity.class);
        // The presenter is called directly, from the same package, with a venue fetched from the
        // server.
        about.presenter.setViewFromWhiteLabelVenue(venue(1));
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_white_label_layout).getVisibility());
        assertEquals("The Harbour Kitchen", text(about, R.id.about_venue_name));
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_venue_logo).getVisibility());
        about.findViewById(R.id.about_facebook).performClick();
        Intent facebook = shadowOf(about).getNextStartedActivity();
        assertEquals("https://www.facebook.com/harbourkitchen", facebook.getDataString());

        // The assertions expect venue 2's data to hide both the logo and the Facebook link.
        about.presenter.setViewFromWhiteLabelVenue(venue(2));
        assertEquals("Night Owl Bar", text(about, R.id.about_venue_name));
        assertEquals(View.GONE, about.findViewById(R.id.about_venue_logo).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.about_facebook).getVisibility());
    }

    /** The venue as the about screen's repository fetches it from the server. */
    private static Venue venue(int id) {
        final AtomicReference<Venue> venue = new AtomicReference<>();
        // getVenueById calls back only on success. If the fetch fails, waitFor below fails with
        // "timed out waiting for venue N".
        new VenueRepositoryImpl().getVenueById(id, new Callback<Venue>() {
            @Override
            public void next(Venue v) {
                venue.set(v);
            }
        });
        // The AtomicReference lets the callback hand its value to this effectively final lambda
        // while the looper runs.
        waitFor("venue " + id, () -> venue.get() != null);
        return venue.get();
    }
}
