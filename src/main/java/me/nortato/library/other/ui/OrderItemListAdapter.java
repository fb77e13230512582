/*
 * Binds a list of order items to rows showing name, lowercased modifiers, line total and quantity,
 * with plus and minus buttons unless in review mode. Each quantity change is written to the
 * in-memory item and to the database row with the same id. Each change or removal then emits a
 * null on a publish subject, so subscribers can recompute totals from the shared item list. The
 * adapter works on the caller's list object itself, so removals and clears are visible through
 * getItems.
 */
package me.nortato.library.other.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import me.nortato.library.R;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.modals.MaximumQuantityModalFragment;
import me.nortato.library.other.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class OrderItemListAdapter extends BaseAdapter {

    // ================================
    //          Object Variables
    // ================================

    private AppCompatActivity context;
    private Venue venue;
    private boolean isReview;
    /**
     * Emits only a null signal with no payload, and only to observers subscribed at the time of
     * the change.
     */
    private final Subject<Object, Object> quantityObservable = PublishSubject.create();
    /**
     * Held by reference rather than copied, so the caller and the adapter see the same removals.
     */
    private ArrayList<OrderItem> items;

    // ================================
    //          Object Methods
    // ================================

    public OrderItemListAdapter(AppCompatActivity context, Venue venue, boolean isReview,
                                ArrayList<OrderItem> items) {

        this.context = context;
        this.venue = venue;
        this.isReview = isReview;
        this.items = items;

    }

    public Observable<Object> getQuantityObservable() {

        return quantityObservable;

    }

    public ArrayList<OrderItem> getItems() {

        return items;

    }

    /**
     * Clears memory only: no database rows are deleted and the view is not notified, so the caller
     * must refresh the list.
     */
    public void emptyItems() {

        items.clear();

    }

    public int getCount() {

        // A null list counts as empty here, but getItem and getView index it directly.
        return items == null ? 0 : items.size();

    }

    public OrderItem getItem(int position) {

        return items.get(position);

    }

    public long getItemId(int position) {

        return position;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final OrderItem orderItem = items.get(position);

        // Recycled rows are reused, but every bind sets new texts and click listeners, so the
        // buttons act on the item for the current position.
        if (convertView == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.order_item_list_item, parent, false);

        }

        final TextView productName = (TextView) convertView
                .findViewById(R.id.order_itm_product_name);
        final TextView productMods = (TextView) convertView
                .findViewById(R.id.order_itm_product_mods);
        final TextView productPrice = (TextView) convertView
                .findViewById(R.id.order_itm_price);
        final TextView productQuantity = (TextView) convertView
                .findViewById(R.id.order_itm_quantity);
        View inc = convertView.findViewById(R.id.order_itm_inc_quantity);
        View dec = convertView.findViewById(R.id.order_itm_dec_quant);

        productName.setText(orderItem.getProduct().getName());
        productQuantity.setText(Integer.toString(orderItem.getQuantity()));

        // Line total is the unit price including modifiers times quantity, for example 3.50 times
        // 2 gives 7.00.
        BigDecimal totalPrice = orderItem.getPriceIncludingModifiers()
                .multiply(new BigDecimal(orderItem.getQuantity()));

        productPrice.setText(Utils.formatPrice(totalPrice, venue.getCurrencyCode()));
        productMods.setText(getMods(orderItem));

        if (isReview) {

            inc.setVisibility(View.GONE);
            dec.setVisibility(View.GONE);

        }

        inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current quantity is read from the displayed text, and the cap is 99: from 98
                // the tap gives 99, while at 99 the maximum quantity modal is shown instead.
                if (Integer.parseInt(productQuantity.getText().toString()) < 99) {

                    int newQuantity = Integer.parseInt(productQuantity.getText().toString()) + 1;

                    // The database and model are updated before the row's texts; a SQLException is
                    // caught inside updateQuantity, so the row still updates.
                    updateQuantity(newQuantity, orderItem);

                    BigDecimal currentPrice = orderItem.getPriceIncludingModifiers();
                    BigDecimal totalPrice = currentPrice.multiply(new BigDecimal(newQuantity));

                    productPrice.setText(Utils.formatPrice(totalPrice, venue.getCurrencyCode()));
                    productQuantity.setText(Integer.toString(newQuantity));

                    Animation performAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    productQuantity.startAnimation(performAnimation);

                }
                else {

                    new MaximumQuantityModalFragment().show(context.getSupportFragmentManager());

                }

            }
        });
        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lower bound is 1: at 2 the tap gives 1, while at 1 the tap removes the item.
                if (Integer.parseInt(productQuantity.getText().toString()) > 1) {

                    int newQuantity = Integer.parseInt(productQuantity.getText().toString()) - 1;

                    updateQuantity(newQuantity, orderItem);

                    productQuantity.setText(Integer.toString(newQuantity));

                    BigDecimal totalPrice = orderItem.getPriceIncludingModifiers()
                            .multiply(new BigDecimal(newQuantity));

                    productPrice.setText(Utils.formatPrice(totalPrice, venue.getCurrencyCode()));

                    Animation performAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    productQuantity.startAnimation(performAnimation);

                }
                else {

                    // The row's own item is looked up again: a second tap before the list redraws
                    // finds it gone (-1) and removes nothing.
                    removeItem(items.indexOf(orderItem));
                    // The zero stays visible until notifyDataSetChanged in removeItem causes the
                    // rows to be redrawn.
                    productQuantity.setText("0");

                }

            }
        });

        return convertView;

    }

    // ================================
    //          Private Methods
    // ================================

    private String getMods(OrderItem orderItem) {

        // Each modifier description goes on its own line followed by a newline, so an item with no
        // modifiers gets an empty string.
        StringBuilder sb = new StringBuilder();
        for (ItemModifier itemModifier : orderItem.getItemModifiers()) {

            sb.append(itemModifier.getProductModifier().getModifierDescription().toLowerCase(Locale.getDefault()));
            sb.append("\n");

        }
        return sb.toString();

    }

    protected void removeItem(final int position) {

        // Only a position inside the list is removed.
        if (getCount() != 0 && position >= 0 && position < getCount()) {

            try {

                // Delete from database
                DeleteBuilder<OrderItem, Integer> deleteBuilder = OrderItemDb.getDAO()
                        .deleteBuilder();
                // The row is matched by the item's id rather than its position in the list.
                deleteBuilder.where().eq("id", items.get(position).getId());
                deleteBuilder.delete();

                // The list entry is dropped only after the delete succeeds, so a failed delete
                // leaves the row in place.
                items.remove(position);

                notifyDataSetChanged();

                // The signal is sent after the list has changed, so a subscriber reading getItems
                // already sees the removal.
                quantityObservable.onNext(null);

            }
            catch (SQLException e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Sets the model's quantity first, then updates only the quantity column of the row with the
     * item's id; the signal is sent only if the update does not throw.
     */
    private void updateQuantity(int quantity, OrderItem item) {

        try {

            item.setQuantity(quantity);

            UpdateBuilder<OrderItem, Integer> updateBuilder = OrderItemDb.getDAO()
                    .updateBuilder();
            updateBuilder.updateColumnValue("quantity", quantity);
            updateBuilder.where().eq("id", item.getId());
            updateBuilder.update();

            quantityObservable.onNext(null);

        }
        catch (SQLException e) {

            e.printStackTrace();

        }

    }



}
