package me.nortato.library.database.order;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.OrderHistory;

/**
 * The customer's past orders as last loaded from the server.
 */
public class OrderHistoryDb {

    public static Dao<OrderHistory, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(OrderHistory.class);
    }

    /**
     * Newest first.
     */
    public static List<OrderHistory> getOrderHistoryBlocking() throws SQLException {
        return getDAO().queryBuilder().orderBy("time", false).query();
    }

    public static void replaceOrderHistoryBlocking(final OrderHistory[] history) throws Exception {
        getDAO().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getDAO().deleteBuilder().delete();
                for (OrderHistory orderHistory : history) {
                    getDAO().create(orderHistory);
                }
                return null;
            }
        });
    }
}
