package me.nortato.library.database.customer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

import bolts.Task;
import me.nortato.library.NortatoApplication;
import me.nortato.library.database.payment.PaymentCardDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.other.NortatoLog;

/**
 * The single stored customer. Both Task methods run synchronously and return a completed task,
 * because their callers continue without an executor.
 */
public class CustomerDb {

    public static Dao<Customer, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(Customer.class);
    }

    /**
     * The stored customer, or null when nobody is logged in.
     */
    public static Task<Customer> getCustomer() {
        try {
            // queryForFirst returns null on an empty table, which is the logged-out case.
            return Task.forResult(getDAO().queryBuilder().queryForFirst());
        } catch (SQLException e) {
            return Task.forError(e);
        }
    }

    /**
     * Replaces the stored customer. The same server customer keeps its local id (so its orders
     * stay linked); another one replaces the row. Cards received from the server replace the
     * stored ones; a customer read from the database keeps its cards.
     */
    public static Task<Void> saveCustomerToDb(final Customer customer) {
        try {
            // The steps run as one batch, so the row replacement and the card replacement are
            // applied together.
            getDAO().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Collection<PaymentCard> cards = customer.getCards();
                    Customer stored = getDAO().queryBuilder().queryForFirst();

                    // Server ids are compared by value. A different customer wipes the old row and
                    // every stored card, so no card outlives its owner.
                    if (stored != null && stored.getRealCustomerID() == customer.getRealCustomerID()) {
                        // Reusing the stored local id makes update() overwrite that row, so orders
                        // pointing at it keep their link.
                        customer.setId(stored.getId());
                        getDAO().update(customer);
                    } else {
                        getDAO().deleteBuilder().delete();
                        PaymentCardDb.getDAO().deleteBuilder().delete();
                        getDAO().create(customer);
                    }

                    // A ForeignCollection was read from the database and already matches the
                    // stored cards. Only a plain collection from the server replaces them.
                    if (cards != null && !(cards instanceof ForeignCollection)) {
                        PaymentCardDb.getDAO().deleteBuilder().delete();
                        for (PaymentCard card : cards) {
                            // The customer's local id is set by update or create above, so each
                            // card links to the saved row.
                            card.setCustomer(customer);
                            PaymentCardDb.getDAO().createOrUpdate(card);
                        }
                    }
                    return null;
                }
            });
            // Returned already completed. A failure inside the batch surfaces as a failed task,
            // not a throw.
            return Task.forResult(null);
        } catch (Exception e) {
            return Task.forError(e);
        }
    }

    /**
     * This updates every customer row, which in practice is the one stored customer. Errors are
     * logged, not thrown.
     */
    public static void updateDefaultTip(int level) {
        try {
            UpdateBuilder<Customer, Integer> updateBuilder = getDAO().updateBuilder();
            updateBuilder.updateColumnValue("defaultTip", level);
            updateBuilder.update();
        } catch (SQLException e) {
            NortatoLog.e(CustomerDb.class, "Error updating default tip: " + e.getMessage());
        }
    }
}
