/*
 * Shows the customer's past orders in an expandable list. onCreate asks OrderRepositoryImpl for
 * the order history. showHistory groups the orders under a month-and-year label from the device
 * locale, keeping the order in which each month is first met. It then gives the labels and the
 * groups to HistoryGroupItemAdapter, and shows the empty text when there are no orders.
 */
package me.nortato.library.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nortato.library.R;
import me.nortato.library.adapters.HistoryGroupItemAdapter;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Utils;
import me.nortato.library.other.slide.SlidingMenuBaseActivity;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.respositories.OrderRepositoryImpl;

/**
 * The customer's past orders from the server, grouped by month, newest first.
 */
public class HistoryActivity extends SlidingMenuBaseActivity {
	ExpandableListView historyList;
	TextView emptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		Utils.setCurrentMenuItem(getString(R.string.side_menu_history));

		historyList = (ExpandableListView) findViewById(R.id.history_list);
		emptyText = (TextView) findViewById(R.id.history_empty);
		setupMenuButton((MaterialMenuView) findViewById(R.id.history_menu_button));

		new OrderRepositoryImpl().getOrderHistory(new Callback<List<OrderHistory>>() {
			@Override
			public void next(List<OrderHistory> orders) {
				showHistory(orders);
			}
		}, null);
	}

	void showHistory(List<OrderHistory> orders) {
		// The pattern gives the full month name then the four-digit year, in the device language.
		// Orders from the same month and year share one label.
		SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		// LinkedHashMap keeps the months in the order they are first met.
		Map<String, List<OrderHistory>> groups = new LinkedHashMap<>();
		// The server sends the newest first, so the months come in that order too.
		for (OrderHistory order : orders) {
			String key = month.format(order.getTime());
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<OrderHistory>());
			}
			groups.get(key).add(order);
		}
		emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
		// The key list is copied from the map in that same order, so group positions match the
		// map's months.
		historyList.setAdapter(new HistoryGroupItemAdapter(this, new ArrayList<>(groups.keySet()), groups));
	}
}
