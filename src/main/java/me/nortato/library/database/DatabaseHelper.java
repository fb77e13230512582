/*
 * Manages the app's SQLite database through OrmLite: it opens a database whose name depends on the
 * environment, creates one table per entity class, and enables foreign-key enforcement on writable
 * connections. Any version change runs onUpgrade, which drops the legacy raw-named tables and the
 * entity tables and then recreates the schema through onCreate, discarding the stored rows. Two
 * utilities read the SQLite library version through the application's shared helper and copy the
 * database file to the app's external files folder.
 */
package me.nortato.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.VenueLoad;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

/**
 * Extends OrmLite's open helper, which calls onCreate, onUpgrade and onOpen as SQLite opens the
 * file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String BASE_DATABASE_NAME = "nortato.db";

    /**
     * Raising this number makes the next open run onUpgrade, which wipes every dropped table, so a
     * schema change means installed data is lost.
     */
    public static final int DATABASE_VERSION = 87;

    /**
     * No cursor factory is passed, so SQLite's default cursor is used.
     */
    public DatabaseHelper(Context context) {
        super(context, Utils.getDatabaseNameForEnvironment(BASE_DATABASE_NAME), null, DATABASE_VERSION);
    }

    /**
     * The override cannot throw SQLException, so failures are logged and rethrown unchecked; a
     * half-built schema then stops the open instead of being used.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            createTables(connectionSource);
        } catch (SQLException e) {
            NortatoLog.e(DatabaseHelper.class, e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * SQLite turns foreign-key enforcement off by default and the setting is per connection, so it
     * is reapplied on each open; a read-only database is skipped.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * createTableIfNotExists makes this safe to run on tables that survive, which onUpgrade relies
     * on for EncryptionKey.
     */
    private void createTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Customer.class);
        TableUtils.createTableIfNotExists(connectionSource, PaymentCard.class);
        TableUtils.createTableIfNotExists(connectionSource, ItemModifier.class);
        TableUtils.createTableIfNotExists(connectionSource, Order.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderItem.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderStatus.class);
        TableUtils.createTableIfNotExists(connectionSource, ModifierCategory.class);
        TableUtils.createTableIfNotExists(connectionSource, Product.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductCategory.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductGroup.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductModifier.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderHistory.class);
        TableUtils.createTableIfNotExists(connectionSource, EncryptionKey.class);
        TableUtils.createTableIfNotExists(connectionSource, VenueLoad.class);
        TableUtils.createTableIfNotExists(connectionSource, RecentProduct.class);
    }

    /**
     * Removes the legacy tables, dropped by raw name since no entity classes map them, and
     * current entity tables. The ignoreErrors flag lets a table that does not exist be skipped.
     * EncryptionKey is not in this list, but onCreate's createTableIfNotExists keeps its existing
     * table.
     */
    private void dropTables(ConnectionSource connectionSource) throws SQLException {
        dropTable("currency_codes", connectionSource);
        dropTable("locations", connectionSource);
        dropTable("modifiers", connectionSource);
        dropTable("ordertypes", connectionSource);
        dropTable("tabaccounts", connectionSource);
        dropTable("timestamps", connectionSource);
        dropTable("tradingdays", connectionSource);
        dropTable("tradingtimes", connectionSource);
        dropTable("venues", connectionSource);
        dropTable("venueapps", connectionSource);
        dropTable("venuegroups", connectionSource);
        dropTable("venuestatuses", connectionSource);

        TableUtils.dropTable(connectionSource, Customer.class, true);
        TableUtils.dropTable(connectionSource, Order.class, true);
        TableUtils.dropTable(connectionSource, OrderItem.class, true);
        TableUtils.dropTable(connectionSource, ItemModifier.class, true);
        TableUtils.dropTable(connectionSource, OrderStatus.class, true);
        TableUtils.dropTable(connectionSource, ModifierCategory.class, true);
        TableUtils.dropTable(connectionSource, PaymentCard.class, true);
        TableUtils.dropTable(connectionSource, Product.class, true);
        TableUtils.dropTable(connectionSource, ProductCategory.class, true);
        TableUtils.dropTable(connectionSource, ProductGroup.class, true);
        TableUtils.dropTable(connectionSource, ProductModifier.class, true);
        TableUtils.dropTable(connectionSource, OrderHistory.class, true);
        TableUtils.dropTable(connectionSource, VenueLoad.class, true);
        TableUtils.dropTable(connectionSource, RecentProduct.class, true);
    }

    /**
     * Uses the read-write connection directly because these legacy tables have no entity class
     * that TableUtils could drop.
     */
    private void dropTable(String tableName, ConnectionSource connectionSource) throws SQLException{
        // The table name is concatenated directly, so only fixed literals belong here.
        connectionSource.getReadWriteConnection().executeStatement("DROP TABLE IF EXISTS " + tableName, DatabaseConnection.DEFAULT_RESULT_FLAGS);
    }

    /**
     * oldVersion and newVersion are ignored: any step, for example from 86 to 87, does the same
     * full drop and recreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            dropTables(connectionSource);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            NortatoLog.e(DatabaseHelper.class, "Can't drop databases\n" + e.getMessage());
            //Not going much further, this is very bad
            throw new RuntimeException(e);
        }
    }

    /**
     * Only delegates to the superclass close.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Returns "ERROR" when the application has no helper and an empty string if the query yields
     * no rows; otherwise the single row gives the version text.
     */
    public static String getSQLiteVersion() {

        String sqLiteVersion = "";
        if (NortatoApplication.getInstance().getDatabaseHelper() != null) {
            Cursor cursor = NortatoApplication.getInstance().getDatabaseHelper().getReadableDatabase().rawQuery("select sqlite_version() AS sqlite_version", null);


            // Each row's first column is appended, so the one row sqlite_version() returns becomes
            // the whole result.
            while (cursor.moveToNext()) {
                sqLiteVersion = sqLiteVersion + cursor.getString(0);
            }

            cursor.close();
        } else {
            sqLiteVersion = "ERROR";
        }
        return sqLiteVersion;
    }

    /**
     * Returns false when the external folder is unavailable or unwritable or the database file
     * does not yet exist, and true after a full copy.
     */
    public boolean exportDatabaseToUserStorage() {

        boolean isExportSuccess;
        // The app's own folder on external storage, which other apps cannot read.
        File sd = NortatoApplication.getContext().getExternalFilesDir(null);

        File data = NortatoApplication.getContext().getDatabasePath(getDatabaseName());

        if (sd != null && sd.canWrite() && data.exists()) {
            // For a database named nortato.db the copy is backup_nortato.db; FileOutputStream
            // truncates any earlier backup of that name, so each export overwrites the last one.
            String backupDBPath = "backup_" + getDatabaseName();
            File backupDB = new File(sd, backupDBPath);

            try (FileChannel src = new FileInputStream(data).getChannel();
                 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {

                // Copies the whole file in a single transfer from offset 0. On an IOException the
                // channels are closed all the same, and false is returned.
                dst.transferFrom(src, 0, src.size());
                isExportSuccess = true;
            } catch (IOException e) {
                isExportSuccess = false;
                e.printStackTrace();
            }
        } else {
            isExportSuccess = false;
        }
        return isExportSuccess;
    }
}
