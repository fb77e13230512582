/*
 * Drives an About screen through an AboutView: setupView fills in the powered-by image, rate
 * button text and a version label, and may switch the screen to a white-label venue layout. That
 * venue is fetched asynchronously from the VenueRepository, and its details, logo and Facebook
 * username replace the defaults once it arrives. The click handlers turn user actions into
 * browser, Facebook or activity intents on the view. Every view call is skipped when view()
 * returns null, so calls made after the view has gone do nothing.
 */
package me.nortato.library.presenters;

import android.support.annotation.NonNull;

import me.nortato.library.NortatoApplication;
import me.nortato.library.activities.FeedbackActivity;
import me.nortato.library.activities.SettingsActivity;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.views.AboutView;

public class AboutPresenter extends Presenter<AboutView> {

    /**
     * Username opened by facebookClick; set from the setupView argument and replaced by the
     * white-label venue's own username when that venue has one.
     */
    private String facebookUsername;

    @NonNull
    private final VenueRepository venueRepository;

    public AboutPresenter(@NonNull VenueRepository venueRepository) {
        this.venueRepository = venueRepository;
    }

    /**
     * The username must be stored before the white-label branch runs, because the venue callback
     * may overwrite it and a later facebookClick reads whichever value was written last.
     */
    public void setupView(String facebookUsername) {
        this.facebookUsername = facebookUsername;

        AboutView view = view();
        if(view != null) {
            view.showPoweredByImage(AppSettings.showPoweredBy());
            view.setRateButtonText();
            view.setVersionText(getVersionText());
        }

        // The white-label check runs even with no view, so the venue request is still sent; its
        // result is applied only if a view is attached when it arrives.
        if(AppSettings.showWhiteLabelAboutView()) {
            setWhiteLabelView();
        } else if(view != null) {
            view.showWhiteLabelVenueViews(false);
        }
    }

    /**
     * The suffix depends on the build environment; any environment other than the two listed keeps
     * an empty suffix, so the result is the short version name followed by a single trailing
     * space.
     */
    private String getVersionText() {
        String extra = "";
        switch (Utils.getEnvironment()) {
            case DEVELOPMENT: extra = " DEV (DBv: 87) - SQLite "+ DatabaseHelper.getSQLiteVersion(); break;
            case SANDBOX: extra = " SNDBX (DBv: 87)"; break;
        }

        return NortatoApplication.getShortVersionName()+" "+extra;
    }

    private void setWhiteLabelView() {
        // The venue id comes from AppSettings; the screen changes only when the repository calls
        // next.
        venueRepository.getVenueById(AppSettings.getAboutVenueId(), new Callback<Venue>() {
            @Override
            public void next(Venue venue) {
                setViewFromWhiteLabelVenue(venue);
            }
        });
    }

    /**
     * The logo is shown only when the venue has a thumbnail URL. When the venue has no Facebook
     * username the link is hidden, but the username passed to setupView stays in the field.
     */
    public void setViewFromWhiteLabelVenue(Venue venue) {
        AboutView view = view();
        if(view != null) {
            view.showWhiteLabelVenueViews(true);
            view.setWhiteLabelDetails(venue);

            if(venue.getImageThumbUrl() != null) {
                view.setWhiteLabelLogo(venue);
            } else {
                view.showWhiteLabelLogo(false);
            }

            if(venue.getFacebookUsername() == null) {
                view.showFacebookLink(false);
            } else {
                facebookUsername = venue.getFacebookUsername();
            }
        }
    }

    public void facebookClick() {
        AboutView view = view();
        if(view != null) {
            view.startFacebookIntent(facebookUsername);
        }
    }

    public void termsClick() {
        startBrowserIntent("http://www.venue-app.example/terms.html");
    }

    public void privacyClick() {
        startBrowserIntent("http://www.venue-app.example/privacy.html");
    }

    public void supportClick() {
        AboutView view = view();
        if(view != null) {
            view.startActivityIntent(FeedbackActivity.class);
        }
    }

    /**
     * When starting the market-scheme URL throws, the Play Store web page for the same package id
     * is opened instead.
     */
    public void rateClick() {
        String appPackageName = NortatoApplication.getAppPackageName();
        try {
            startBrowserIntent("market://details?id=" + appPackageName);
        } catch (Exception e) {
            startBrowserIntent("http://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    private void startBrowserIntent(String url) {
        AboutView view = view();
        if(view != null) {
            view.startBrowserIntent(url);
        }
    }

    /**
     * Returns true even without a view, so the long click is always reported as handled.
     */
    public boolean versionLongClick() {
        AboutView view = view();
        if(view != null) {
            view.startActivityIntent(SettingsActivity.class);
        }
        return true;
    }
}
