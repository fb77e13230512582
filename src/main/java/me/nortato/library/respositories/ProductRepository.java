/*
 * Refreshes stored products from the server, for a venue category or for a product group.
 */
package me.nortato.library.respositories;

import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;

import rx.Observable;

public interface ProductRepository {

    Observable<Void> updateProductsForVenueAndCategory(Venue venue, ProductCategory category);

    Observable<Void> updateProductModifiersForGroup(Venue venue, int groupId);
}
