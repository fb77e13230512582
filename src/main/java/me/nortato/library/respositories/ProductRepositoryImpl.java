/*
 * Both refreshes use getProducts to fetch products through VolleyObservable and move to the io
 * scheduler, then pass the array to ProductDb. The category refresh first deactivates the venue's
 * products in that category, then stores the fetched array. The group refresh stores the group's
 * products and, for the recent group, replaces the venue's recent products as well.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.concurrent.Callable;

import me.nortato.library.database.product.ProductDb;
import me.nortato.library.database.product.RecentProductDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.venue.VenueHttp;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Refreshes the stored products from the server. The database work runs on the io scheduler;
 * callers observe on the main thread.
 */
public class ProductRepositoryImpl implements ProductRepository {

    /**
     * Products fetched for this group id are also written as the venue's recent products.
     */
    private static final int RECENT_GROUP = 4;

    /**
     * A null group sends the request without a group. Emission moves to io, so each later step
     * runs off the main thread.
     */
    private static Observable<Product[]> getProducts(final int venueId, final Integer group) {
        return VolleyObservable.of("Getting Products", new VolleyObservable.Call<Product[]>() {
            @Override
            public void send(Response.Listener<Product[]> listener, Response.ErrorListener errorListener) {
                VenueHttp.getProducts(venueId, group, listener, errorListener);
            }
        }).observeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> updateProductsForVenueAndCategory(final Venue venue, final ProductCategory category) {
        // The fetch passes no group; the category is used only in the deactivation step.
        return getProducts(venue.getId(), null).flatMap(new Func1<Product[], Observable<Product[]>>() {
            @Override
            public Observable<Product[]> call(Product[] products) {
                // The deactivation step returns the product array that the next step then stores.
                return ProductDb.setActiveToFalseForProductsAtVenueInCategory(venue, category, products);
            }
        }).flatMap(new Func1<Product[], Observable<Void>>() {
            @Override
            public Observable<Void> call(Product[] products) {
                return ProductDb.addProductsToDbBlocking(products, false);
            }
        });
    }

    /**
     * Stores the group's products with their modifiers; for the recent group (4) they also become
     * the venue's recent products.
     */
    @Override
    public Observable<Void> updateProductModifiersForGroup(final Venue venue, final int groupId) {
        return getProducts(venue.getId(), groupId).flatMap(new Func1<Product[], Observable<Void>>() {
            @Override
            public Observable<Void> call(final Product[] products) {
                Observable<Void> stored = ProductDb.addProductsToDbBlocking(products, true);
                // Only the recent group goes on past storing; other groups finish when the store
                // does.
                if (groupId != RECENT_GROUP) return stored;
                // Recent products are replaced only after storing emits, so a failed store leaves
                // the old recent list in place.
                return stored.flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void ignored) {
                        try {
                            saveRecentProducts(venue.getId(), products);
                            // Emits one null to mark completion, matching the Void element type.
                            return Observable.just(null);
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                });
            }
        });
    }

    private static void saveRecentProducts(final int venueId, final Product[] products) throws Exception {
        // The delete and the inserts run as one batch. Deleting every row for the venue first
        // makes the list a replacement, not an addition, so an empty array leaves the venue with
        // no recent products.
        RecentProductDb.getDAO().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<RecentProduct, Integer> deleter = RecentProductDb.getDAO().deleteBuilder();
                deleter.where().eq("venueId", venueId);
                deleter.delete();
                for (Product product : products) {
                    RecentProductDb.getDAO().create(new RecentProduct(product, venueId, product.getPopularity()));
                }
                return null;
            }
        });
    }
}
