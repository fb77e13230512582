/*
 * Builds a question modal whose title names the venue and whose button recommends that venue. The
 * setters return the same instance so they can be chained before showing it. The venue id is
 * stored until the button is tapped. Then a recommend request is queued and the modal closes
 * straight away, without waiting for the server.
 */
package me.nortato.library.fragments.modals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;
import me.nortato.library.http.venue.VenueHttp;

/**
 * For a venue that takes no orders yet: the button recommends the venue; any close calls the callback.
 */
public class RecommendVenueModalFragment extends ModalFragment {

    /**
     * Stays 0 unless setVenueId is called before the button is tapped.
     */
    private int venueId;

    public RecommendVenueModalFragment() {
        setTAG("RecommendVenueModalFragment");
        setMessageString(R.string.recommend_venue_message);
        setButtonString(R.string.recommend_venue_button);
        setImageDrawable(R.drawable.modal_question);
    }

    public RecommendVenueModalFragment setVenueName(String venueName) {
        setTitleString(NortatoApplication.getContext().getString(R.string.recommend_venue_title, venueName));
        return this;
    }

    public RecommendVenueModalFragment setVenueId(int venueId) {
        this.venueId = venueId;
        return this;
    }

    /**
     * Overridden only to narrow the return type, so setCallback can sit in the same chain as the
     * other setters.
     */
    @Override
    public RecommendVenueModalFragment setCallback(Callback<Void> callback) {
        super.setCallback(callback);
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so this listener replaces any click listener already on
        // the button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response is ignored and failures are only logged by VenueHttp, so the modal
                // closes whether or not the recommendation reached the server.
                VenueHttp.recommendVenue(venueId);
                onCloseClick();
            }
        });
    }
}
