/*
 * Gives the ORMLite data access object for order items, taken from the application's shared
 * database helper.
 */
package me.nortato.library.database.order;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.OrderItem;

public class OrderItemDb {

    public static Dao<OrderItem, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(OrderItem.class);
    }
}
