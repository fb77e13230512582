package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.RecentProduct;

/**
 * The products the customer ordered before at each venue, for the "Recent" list.
 */
public class RecentProductDb {

    public static Dao<RecentProduct, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(RecentProduct.class);
    }

    /**
     * Replaces the venue's recent products with the given ones, ranked by their popularity.
     */
    public static void setRecentProductsForVenueBlocking(final int venueId, final Product[] products) throws Exception {
        getDAO().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<RecentProduct, Integer> deleteBuilder = getDAO().deleteBuilder();
                deleteBuilder.where().eq("venueId", venueId);
                deleteBuilder.delete();
                for (Product product : products) {
                    getDAO().create(new RecentProduct(product, venueId, product.getPopularity()));
                }
                return null;
            }
        });
    }
}
