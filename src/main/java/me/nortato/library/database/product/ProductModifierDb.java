/*
 * Gives the ORMLite data access object for product modifiers, which ModifierCategoryDb queries
 * directly.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ProductModifier;

public class ProductModifierDb {

    public static Dao<ProductModifier, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(ProductModifier.class);
    }
}
