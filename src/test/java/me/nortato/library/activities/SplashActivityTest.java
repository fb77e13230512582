/*
 * Launches the start screen with no login. It must open the venue list filled with the server's
 * four venues, The Harbour Kitchen first, and write the settings it fetched into the default
 * shared preferences.
 */
package me.nortato.library.activities;

import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1, start: the launcher restores the session, reads the settings file and opens the venue list or the locked venue's menu. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void startOpensTheVenueListWithTheServersVenuesAndStoresTheSettingsFile() {
        launch(SplashActivity.class);
        final MainActivity main = follow(MainActivity.class);
        final ListView list = (ListView) main.findViewById(R.id.list);
        waitFor("venues", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("The Harbour Kitchen", ((Venue) list.getAdapter().getItem(0)).getName());
        // The delivery flag is read with false as its default, so only a stored true ends the
        // wait; after that, the special-requests flag from the same settings is asserted once.
        waitFor("settings file", () -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_key_delivery", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_key_special_requests", false));
    }
}
