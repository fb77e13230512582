package me.nortato.library.respositories;

import com.android.volley.Response;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.concurrent.Callable;

import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.venue.VenueHttp;
import me.nortato.library.other.Utils;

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
                try {
                    saveCategories(venueId, menu);
                } catch (Exception e) {
                    return Observable.error(e);
                }
                Product[] products = menu.products == null ? new Product[0] : menu.products;
                return ProductDb.setActiveToFalseForAllProductsAtVenue(venueId, products)
                        .flatMap(new Func1<Product[], Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Product[] products) {
                                return ProductDb.addProductsToDbBlocking(products, true);
                            }
                        }).doOnNext(new Action1<Void>() {
                            @Override
                            public void call(Void ignored) {
                                Venue.setCurrentVenue(menu.venue);
                            }
                        });
            }
        });
    }

    /**
     * Stores the categories (ids Cantor-paired with the venue id, as ProductDb pairs the
     * products' category ids) and the modifier categories.
     */
    private static void saveCategories(final int venueId, final VenueHttp.Menu menu) throws Exception {
        final Dao<ProductCategory, Integer> categoryDao = ProductCategoryDb.getDAO();
        categoryDao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<ProductCategory, Integer> deactivate = categoryDao.updateBuilder();
                deactivate.updateColumnValue("active", false);
                deactivate.where().eq("venueId", venueId);
                deactivate.update();
                if (menu.categories != null) {
                    for (ProductCategory category : menu.categories) {
                        category.setId(Utils.getCantorPairId((int) category.getId(), venueId));
                        if (category.getParentId() != 0) {
                            ProductCategory parent = new ProductCategory();
                            parent.setId(Utils.getCantorPairId(category.getParentId(), venueId));
                            category.setParentCategory(parent);
                        }
                        categoryDao.createOrUpdate(category);
                    }
                }
                if (menu.modifierCategories != null) {
                    for (ModifierCategory modifierCategory : menu.modifierCategories) {
                        ModifierCategoryDb.getDAO().createOrUpdate(modifierCategory);
                    }
                }
                return null;
            }
        });
    }
}
