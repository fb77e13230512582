package me.nortato.library.entities.venue;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * When a venue's menu was last loaded into the database.
 */
@DatabaseTable(tableName = "venueloads")
public class VenueLoad {

    /**
     * venueId is the key, so each venue has at most one row.
     */
    @DatabaseField(id = true)
    private int venueId;

    @DatabaseField
    private long loadedTime;

    public VenueLoad() {
        // required for ORMLite
    }

    public VenueLoad(int venueId, long loadedTime) {
        this.venueId = venueId;
        this.loadedTime = loadedTime;
    }

    public int getVenueId() {
        return venueId;
    }
}
