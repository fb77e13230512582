/*
 * Reads and replaces the single cached encryption key row through the ORMLite data access object
 * that the application's database helper provides.
 */
package me.nortato.library.database.payment;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.payment.EncryptionKey;

/**
 * The cached card encryption key (at most one row).
 */
public class EncryptionKeyDb {

    public static Dao<EncryptionKey, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(EncryptionKey.class);
    }

    /**
     * The cached key, or null.
     */
    public static EncryptionKey getEncryptionKeyBlocking() throws SQLException {
        return getDAO().queryBuilder().queryForFirst();
    }

    public static void saveEncryptionKeyBlocking(EncryptionKey key) throws SQLException {
        // Deleting every row before the insert keeps the table at one row at most; if create then
        // throws, the table is left empty.
        getDAO().deleteBuilder().delete();
        getDAO().create(key);
    }
}
