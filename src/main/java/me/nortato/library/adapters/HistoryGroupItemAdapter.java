package me.nortato.library.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.nortato.library.R;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * The blueprint adapter for the order history view
 */
public class HistoryGroupItemAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private Map<String, List<OrderHistory>> orderCollection;
    private List<String> categories;

    private Drawable histExpand;
    private Drawable histCollapse;

    /**
     * Constructor
     *
     * @param context         the activity
     * @param categories      the category headers
     * @param orderCollection the history collection per category
     */
    public HistoryGroupItemAdapter(Activity context, List<String> categories,
                                   Map<String, List<OrderHistory>> orderCollection) {

        // Set the context, collection and category
        this.context = context;
        // The map and the category list must agree, since every category key is looked up in the
        // map by group position.
        this.orderCollection = orderCollection;
        this.categories = categories;

        Resources r = context.getResources();

        // Setup the expand and collapse icons
        histCollapse = VectorDrawableCompat.create(r, R.drawable.orderhist_collapse, null);
        histExpand = VectorDrawableCompat.create(r, R.drawable.orderhist_expand, null);

    }

    /**
     * Set the order history collection
     *
     * @param orderCollection the history collection per category
     */
    public void setOrderCollection(Map<String, List<OrderHistory>> orderCollection) {
        this.orderCollection = orderCollection;
    }

    @Override
    public OrderHistory getChild(int groupPosition, int childPosition) {
        // Throws if the category has no entry in the map, unlike getChildrenCount, which falls
        // back to zero.
        return orderCollection.get(categories.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The order's own id is used, so ids stay stable across reorderings as hasStableIds
        // promises.
        return orderCollection.get(categories.get(groupPosition)).get(childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Check if we have a view
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.history_list_item, null);
        }

        // Grab the order history from the map
        OrderHistory orderHistory = getChild(groupPosition, childPosition);

        // Get the views
        AutoResizeTextView title = (AutoResizeTextView) convertView.findViewById(R.id.his_venue_name);
        TextView code = (TextView) convertView.findViewById(R.id.his_venue_code);
        TextView date = (TextView) convertView.findViewById(R.id.his_order_time);
        TextView price = (TextView) convertView.findViewById(R.id.his_order_price);

        // Set the data
        code.setText(orderHistory.getCode());
        title.setText(orderHistory.getVenue());
        date.setText(dateFromTimestamp(orderHistory.getTime()));
        // An order with no currency is shown in GBP.
        String currency = (orderHistory.getCurrency() == null) ? "GBP" : orderHistory.getCurrency();
        price.setText(Utils.formatPrice(orderHistory.getPayment(), currency));

        // Return the view
        return convertView;

    }

    /**
     * Format a timestamp to Fri 18 May 15:53
     *
     * @param time The time to format
     * @return The display formated date
     */
    @SuppressLint("SimpleDateFormat")
    private String dateFromTimestamp(long time) {
        Date date = new Date(time);
        // The quoted space is a literal; this yields, e.g., "Fri 18 May 15:53" in the default
        // locale and time zone.
        SimpleDateFormat f = new SimpleDateFormat("EEE dd MMM' 'HH:mm");
        return f.format(date);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count;
        // A missing category key or an out-of-range group is shown as an empty group instead of
        // throwing.
        try {
            count = orderCollection.get(categories.get(groupPosition)).size();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    @Override
    public String getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they only stay stable while the category order does not
        // change.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Grab the group header from the list
        String headerTitle = getGroup(groupPosition);

        // Check if we have a view from a pool
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_item, null);
        }

        // Get the text from the view and set it
        TextView item = (TextView) convertView.findViewById(R.id.his_title);
        item.setText(headerTitle);

        /*

        Handle the expand-retract for the menu item
         */
        if (isExpanded) {
            ((ImageView) convertView.findViewById(R.id.his_arrow))
                    .setImageDrawable(histCollapse);
        } else {
            ((ImageView) convertView.findViewById(R.id.his_arrow))
                    .setImageDrawable(histExpand);
        }

        // Return the expandable view
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
