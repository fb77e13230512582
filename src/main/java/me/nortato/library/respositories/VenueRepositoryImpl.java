/*
 * Fetches venues through VenueHttp and adapts its Volley listener pair to the caller's Callback
 * objects. getVenueById and getVenues pass a successful answer straight on, and they log any
 * error; getVenueById then calls nothing further, while getVenues also calls onFailed when one was
 * given. checkCurrentVenueStatus works on the venue held statically by Venue: it asks VenueHttp
 * for that venue's status, writes the status onto it and reports whether it reads as open.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;

import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.venue.VenueHttp;
import me.nortato.library.other.NortatoLog;

public class VenueRepositoryImpl implements VenueRepository {

    /**
     * The comparison ignores case, so "open" or "Open" gives true, and "CLOSED" gives false. A
     * null status gives false, because equalsIgnoreCase returns false for null.
     */
    static boolean isOpen(String status) {
        return "OPEN".equalsIgnoreCase(status);
    }

    @Override
    public void getVenueById(final int venueId, final Callback<Venue> callback) {
        VenueHttp.getVenue(venueId, new Response.Listener<Venue>() {
            @Override
            public void onResponse(Venue venue) {
                callback.next(venue);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(VenueRepositoryImpl.class, "Error Getting Venue " + venueId + ": " + error);
            }
        });
    }

    @Override
    public void getVenues(Double latitude, Double longitude, final Callback<ArrayList<Venue>> onLoaded, final Callback<Void> onFailed) {
        VenueHttp.getVenues(latitude, longitude, new Response.Listener<Venue[]>() {
            @Override
            public void onResponse(Venue[] venues) {
                // A null array becomes an empty list, so onLoaded never receives null.
                // Arrays.asList gives a fixed-size view, and copying it into an ArrayList lets
                // callers add or remove venues.
                onLoaded.next(venues == null ? new ArrayList<Venue>() : new ArrayList<>(Arrays.asList(venues)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(VenueRepositoryImpl.class, "Error Getting Venues: " + error);
                // Only the failure itself is signalled: the value passed on is null.
                if (onFailed != null) onFailed.next(null);
            }
        });
    }

    public Venue getCurrentVenue() {
        return Venue.getCurrentVenue();
    }

    /**
     * Refreshes the current venue's status and tells whether it is open.
     */
    public void checkCurrentVenueStatus(final Callback<Boolean> callback) {
        // The venue is captured before the request, so the status lands on the venue that was
        // current when the call was made, even if another becomes current meanwhile.
        final Venue venue = Venue.getCurrentVenue();
        VenueHttp.updateVenueStatus(venue, new Callback<String>() {
            @Override
            public void next(String status) {
                // The status is stored before the callback runs, so a callback that reads the
                // venue already sees the new status.
                venue.setStatus(status);
                callback.next(isOpen(status));
            }
        });
    }
}
