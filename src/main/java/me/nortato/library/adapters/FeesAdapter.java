/*
 * List adapter over a list of Order.Fee: each row is a fee_list_item view that shows the fee
 * description and its amount, formatted with the currency code of Venue.getCurrentVenue().
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

/**
 * The order's fees: description and amount in the current venue's currency.
 */
public class FeesAdapter extends BaseAdapter {

    private Context context;
    private List<Order.Fee> fees;

    public FeesAdapter(Context context, List<Order.Fee> fees) {
        this.context = context;
        this.fees = fees;
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Order.Fee getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the fee list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when the ListView offers no recycled view; a recycled row has
        // both texts overwritten below, so no earlier fee stays visible.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fee_list_item, parent, false);
        }
        // The list is used as given, not copied, so getCount and getItem see any later change made
        // to it.
        Order.Fee fee = fees.get(position);
        ((TextView) view.findViewById(R.id.fee_description)).setText(fee.getDescription());
        ((TextView) view.findViewById(R.id.fee_amount)).setText(
                Utils.formatPrice(fee.getAmount(), Venue.getCurrentVenue().getCurrencyCode()));
        return view;
    }
}
