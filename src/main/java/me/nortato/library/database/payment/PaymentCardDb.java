/*
 * Reads, saves and deletes saved payment cards through the helper's ORMLite data access object.
 * Cards belong to a customer through the customer_id foreign column, which the save call sets.
 * Each method runs its query on the calling thread.
 */
package me.nortato.library.database.payment;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;

/**
 * The stored customer's saved cards.
 */
public class PaymentCardDb {

    public static Dao<PaymentCard, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(PaymentCard.class);
    }

    public static PaymentCard getByIdBlocking(int id) throws SQLException {
        return getDAO().queryForId(id);
    }

    public static List<PaymentCard> getCardsForCustomerBlocking(Customer customer) throws SQLException {
        // Ascending id puts the oldest stored card first; the customer must be non-null, since its
        // id is read.
        return getDAO().queryBuilder().orderBy("id", true).where().eq("customer_id", customer.getId()).query();
    }

    /**
     * Stores a new or updated card as one of the customer's.
     */
    public static void saveCardForCustomerBlocking(Customer customer, PaymentCard card) throws SQLException {
        // The card is linked to the customer first, so the written customer_id column points at
        // it; createOrUpdate inserts when the id is not yet stored and updates otherwise.
        card.setCustomer(customer);
        getDAO().createOrUpdate(card);
    }

    public static void deleteByIdBlocking(int id) throws SQLException {
        getDAO().deleteById(id);
    }
}
