package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.RecentProduct;

/**
 * The products the customer ordered before at each venue, for the "Recent" list.
 */
public class RecentProductDb {

    /**
     * Fetched from the application's database helper on every call; fails with SQLException if it
     * cannot be created.
     */
    public static Dao<RecentProduct, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(RecentProduct.class);
    }
}
