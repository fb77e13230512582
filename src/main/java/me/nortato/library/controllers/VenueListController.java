/*
 * Drives a sliding venue list panel and its toggle button. Showing the list slides the layout to
 * translation 0 and turns the button to 180 degrees; hiding slides it down by the list's height
 * and turns the button back to 0. isOpen tracks which state the panel is in, and shouldAnimateList
 * gates both show and hide. A hide not triggered by the toggle ends by running a spinner on the
 * button, and showList removes that spinner as its rotation starts. Tapping a venue posts a
 * VenueListItemClickEvent on the injected Otto bus.
 */
package me.nortato.library.controllers;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.ui.VenueListAdapter;

/**
 * Pressing toggle button reveals/hides the list with all the available venues
 */
public class VenueListController {

    /**
     * Filled by the injection in the constructor and used only to post venue click events.
     */
    @Inject
    Bus bus;

    /**
     * Non-null only while the spinner runs; this is how showLoader avoids restarting it and how
     * hideLoader stops it only once.
     */
    protected AnimationDrawable spinnerAnimation;
    protected VenueListAdapter venueListAdapter;
    protected Venue currentlySelectedVenue;
    /**
     * When false, showList and hideList return at once, so the panel stays wherever it is.
     */
    protected boolean shouldAnimateList = true;
    protected boolean isOpen;
    /**
     * Set for the duration of updateAdapter so that an overlapping call returns early.
     */
    protected boolean isAdapterUpdating;

    protected View listLayout;
    protected ImageView toggleButton;
    protected ListView listView;

    /**
     * The arrow image. It is cleared while the spinner runs and put back by hideLoader and
     * toggleList.
     */
    Drawable toggleIcon;

    /**
     * Constructor
     *
     * @param listLayout The inclusive layout for this list item
     * @param toggleButton The button to reveal/hide this layout
     */
    public VenueListController(View listLayout, ImageView toggleButton) {

        // Injection must run before anything can post on the bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        toggleIcon = VectorDrawableCompat.create(
                listLayout.getContext().getResources(), R.drawable.map_list_toggle, null);

        this.listLayout = listLayout;
        this.toggleButton = toggleButton;

        // Init the list view
        listView = (ListView) this.listLayout.findViewById(R.id.list);

        // Init the loader for the toggle button
        toggleButton.setBackgroundResource(R.anim.spinner);

        // Attach on click listener
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleList();
            }
        });

    }

    public void setShouldAnimateList(boolean shouldAnimateList) {
        this.shouldAnimateList = shouldAnimateList;
    }

    public boolean isShowing() {
        return isOpen;
    }

    /**
     * Passes toggle=false, so the spinner appears once the arrow finishes rotating back.
     */
    public void hideList() {
        hideList(false);
    }

    /**
     * List will completely disappear out of the view and
     * the button arrow will go down to its original position
     *
     * @param toggle whether or not we are toggling the list (if primarily called for that purpose)
     */
    private void hideList(final boolean toggle) {
        // Also returns when the list is already closed, so repeated hides neither restart the
        // animation nor show the loader twice.
        if (!shouldAnimateList || !isOpen) {
            return;
        }
        isOpen = false;
        // Moves the layout down by the list's current height, which pushes the list out of view.
        listLayout.animate().translationY(listView.getHeight())
                .setDuration(300);
        toggleButton.animate().rotation(0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only hides not caused by the toggle show the loader; a user toggle leaves the
                // arrow in place.
                if (!toggle) {
                    showLoader();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * List will reveal all the available venues around the area
     * and the button arrow will go up to its final position
     */
    public void showList() {
        // Also returns when the list is already open, so repeated calls from updateAdapter do
        // nothing.
        if (!shouldAnimateList || isOpen) {
            return;
        }
        isOpen = true;
        listLayout.animate().translationY(0).setDuration(300);
        toggleButton.animate().
                rotation(180).
                setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Clears the spinner as soon as the rotation starts, so the arrow is
                        // visible while it turns.
                        hideLoader();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
                );
    }

    /**
     * Toggle the visibility of the listview
     */
    public void toggleList() {

        // Puts the arrow back before the visibility check, so even a tap on a hidden layout shows
        // the icon.
        toggleButton.setImageDrawable(toggleIcon);

        // Nothing to toggle if the layout is hidden
        if (listLayout.getVisibility() == View.GONE) {
            return;
        }

        if (isOpen) {
            hideList(true);
        } else {
            showList();
        }

    }

    /**
     * Removing the foreground image exposes the background, which the constructor set from
     * R.anim.spinner and which is cast here to AnimationDrawable.
     */
    private void showLoader() {
        if (spinnerAnimation == null) {
            toggleButton.setImageDrawable(null);
            spinnerAnimation = (AnimationDrawable) toggleButton.getBackground();
            spinnerAnimation.start();
        }
    }

    private void hideLoader() {
        if (spinnerAnimation != null) {
            spinnerAnimation.stop();
            spinnerAnimation = null;
        }
        toggleButton.setImageDrawable(toggleIcon);
    }

    /**
     * Update the list adapter with new information
     */
    public void updateAdapter(final ArrayList<Venue> venues) {

        // An update is already in progress
        if (isAdapterUpdating) {
            return;
        }
        isAdapterUpdating = true;

        // The early return happens after isAdapterUpdating has already been set.
        if (listView == null) {
            return;
        }

        // The adapter is created on the first update and reused afterwards through setVenueList.
        if (venueListAdapter == null) {
            venueListAdapter = new VenueListAdapter(listLayout.getContext(), venues);
            listView.setAdapter(venueListAdapter);
        } else {
            venueListAdapter.setVenueList(venues);
        }

        // The listener is replaced on every update so it captures the current venues list. The
        // size check ignores positions past its end.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < venues.size()) {
                    // Freezes the panel after a pick, so later show and hide calls are ignored
                    // until a non-empty update turns animation back on.
                    shouldAnimateList = false;
                    VenueListItemClickEvent clickEvent = new VenueListItemClickEvent(venues.get(position));
                    bus.post(clickEvent);
                }
            }
        });

        // With no venues the list view is hidden but the panel still opens, and then it freezes.
        // If animation was already off, showList does nothing and the panel stays as it was.
        if (venues.isEmpty()) {
            listView.setVisibility(View.GONE);
            showList();
            shouldAnimateList = false;
        } else {
            listView.setVisibility(View.VISIBLE);
            showList();
            // Re-selects the venue last passed to scrollToVenue in the refreshed list.
            int position = venueListAdapter.getVenuePosition(currentlySelectedVenue);
            listView.setSelection(position);
            shouldAnimateList = true;
        }

        isAdapterUpdating = false;

    }

    /**
     * Needs updateAdapter to have run first, since it reads venueListAdapter. The method first
     * pins the current selection, then smooth-scrolls the target to the top, and remembers the
     * target for the next update.
     */
    public void scrollToVenue(Venue venue) {

        int posFrom = listView.getSelectedItemPosition();
        int posTo = venueListAdapter.getVenuePosition(venue);
        listView.setSelection(posFrom);
        listView.smoothScrollToPositionFromTop(posTo, 0);

        currentlySelectedVenue = venue;

    }

    /**
     * Poor mans callback
     */
    public static class VenueListItemClickEvent {

        /**
         * The venue from the tapped row, carried to bus subscribers.
         */
        private Venue venue;

        public VenueListItemClickEvent(Venue venue) {
            this.venue = venue;
        }

        public Venue getVenue() {
            return venue;
        }

        public void setVenue(Venue venue) {
            this.venue = venue;
        }

    }

}
