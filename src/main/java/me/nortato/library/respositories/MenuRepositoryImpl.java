/*
 * Fetches a venue's menu over the network, then on an io thread stores the categories, modifier
 * categories and products. The venue becomes current only after that. The steps run in order:
 * categories, the products-inactive call, adding the menu's products, then setting the current
 * venue for each emission. A failure at any step leaves the current venue unchanged, though
 * earlier writes remain.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;

import java.util.concurrent.Callable;

import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.venue.VenueHttp;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MenuRepositoryImpl implements MenuRepository {

    @Override
    public Observable<Void> getMenuForVenue(final int venueId) {
        return VolleyObservable.of("Getting Menu", new VolleyObservable.Call<VenueHttp.Menu>() {
            @Override
            public void send(Response.Listener<VenueHttp.Menu> listener, Response.ErrorListener errorListener) {
                VenueHttp.getMenu(venueId, listener, errorListener);
            }
        }).observeOn(Schedulers.io()).flatMap(new Func1<VenueHttp.Menu, Observable<Void>>() {
            @Override
            public Observable<Void> call(final VenueHttp.Menu menu) {
                // An error of any type from saving categories becomes onError, and none of the
                // product steps run.
                try {
                    saveCategories(venueId, menu);
                } catch (Exception e) {
                    return Observable.error(e);
                }
                // A missing products array is treated as empty, so the deactivation call still
                // runs, with an empty array.
                Product[] products = menu.products == null ? new Product[0] : menu.products;
                // addProductsToDbBlocking receives the array emitted by this call, not the local
                // products variable.
                return ProductDb.setActiveToFalseForAllProductsAtVenue(venueId, products)
                        .flatMap(new Func1<Product[], Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Product[] products) {
                                return ProductDb.addProductsToDbBlocking(products, true);
                            }
                        }).doOnNext(new Action1<Void>() {
                            @Override
                            public void call(Void ignored) {
                                // menu.venue becomes current for each value the add step emits,
                                // after the products are written.
                                Venue.setCurrentVenue(menu.venue);
                            }
                        });
            }
        });
    }

    /**
     * Stores the categories (ids paired with the venue id, as ProductDb pairs the products'
     * category ids) and the modifier categories.
     */
    private static void saveCategories(final int venueId, final VenueHttp.Menu menu) throws Exception {
        // Product categories are saved before modifier categories; a null list skips that table.
        if (menu.categories != null) ProductCategoryDb.addProductCategoriesToDbBlocking(venueId, menu.categories);
        if (menu.modifierCategories != null) {
            // callBatchTasks runs every createOrUpdate as one batch, and an exception from any of
            // them propagates out of saveCategories.
            ModifierCategoryDb.getDAO().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ModifierCategory modifierCategory : menu.modifierCategories) {
                        // createOrUpdate inserts unknown ids and updates existing ones, so
                        // reloading a menu does not duplicate modifier categories.
                        ModifierCategoryDb.getDAO().createOrUpdate(modifierCategory);
                    }
                    return null;
                }
            });
        }
    }
}
