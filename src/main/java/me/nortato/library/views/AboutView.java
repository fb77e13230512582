/*
 * Declares what an about screen can be told to do: show or hide white-label venue branding and
 * links, set the version text, and start intents.
 */
package me.nortato.library.views;

import me.nortato.library.entities.venue.Venue;

public interface AboutView {

    void showPoweredByImage(boolean show);

    void setWhiteLabelDetails(Venue loggedInVenue);

    void showWhiteLabelVenueViews(boolean show);

    void showFacebookLink(boolean show);

    void setWhiteLabelLogo(Venue loggedInVenue);

    void showWhiteLabelLogo(boolean show);

    void setVersionText(String versionText);

    void setRateButtonText();

    /**
     * Raw Class type, so the class passed in is not type-checked.
     */
    void startActivityIntent(Class intentClass);

    void startFacebookIntent(String facebookUsername);

    void startBrowserIntent(String websiteUrl);
}
