package me.nortato.library.respositories;

import java.util.ArrayList;

import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;

public interface VenueRepository {
    /**
     * Hands the fetched venue to callback; there is no failure callback here.
     */
    void getVenueById(int venueId, Callback<Venue> callback);

    /**
     * The venues, nearest first when latitude and longitude are given; onFailed may be null.
     */
    void getVenues(Double latitude, Double longitude, Callback<ArrayList<Venue>> onLoaded, Callback<Void> onFailed);
}
