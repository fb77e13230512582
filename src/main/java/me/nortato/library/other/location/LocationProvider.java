package me.nortato.library.other.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known device location from the platform LocationManager (no injected members).
 */
public class LocationProvider {

    private final Context context;

    public LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The most recent fix of any enabled provider, or null (also when permission is missing). */
    public Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
