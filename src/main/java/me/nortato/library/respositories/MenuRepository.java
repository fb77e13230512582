package me.nortato.library.respositories;

import rx.Observable;

/**
 * Void means callers learn only that the load completed or failed, never the menu's contents.
 */
public interface MenuRepository {

    /**
     * Loads the venue's menu into the database and makes the venue the current one; completes
     * when done.
     */
    Observable<Void> getMenuForVenue(int venueId);
}
