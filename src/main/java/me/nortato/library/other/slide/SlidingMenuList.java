/*
 * Builds the ordered list of side-menu entries for an activity from the current app state. That
 * state is whether a customer session exists, whether a stored order has orderStatusId strictly
 * between 0 and 4, whether a current venue is set, the venue-lock settings, the loyalty setting
 * and the customer's reward code. Entries are added in a fixed order: order, menu, map, history,
 * loyalty, rewards, then about and feedback. Each id matches a case in
 * SlidingMenuBuilderConcrete.onListItemClick.
 */
package me.nortato.library.other.slide;

import android.app.Activity;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.respositories.RewardsRepository;

public final class SlidingMenuList {

    public static final List<SlidingMenuListItem> getSlidingMenu(Activity activity) {
        List<SlidingMenuListItem> menuItems = new ArrayList<SlidingMenuListItem>();
        // The session is read once, and the result gates history, loyalty and rewards alike.
        boolean customerLoggedIn = NortatoSession.getCurrentCustomer() != null;

        // The query uses the same filter as SlidingMenuBuilderConcrete.getOrder, so the order
        // entry is shown only when tapping it can open the status screen. On SQLException the
        // order stays null and the entry is left out.
        Order order = null;
        try {
            QueryBuilder<Order, Integer> orderQueryBuilder = OrderDb.getDAO().queryBuilder();
            Where<Order, Integer> orderWhere = orderQueryBuilder.where();
            orderWhere.gt("orderStatusId", 0).and().lt("orderStatusId", 4);
            order = orderWhere.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (order != null) {
            menuItems.add(new SlidingMenuListItem(
                    R.id.list_item_order_id,
                    activity.getResources().getString(R.string.side_menu_order),
                    R.drawable.icn_side_myorder2x)
            );
        }

        // The menu entry appears only when a current venue is set.
        if (Venue.getCurrentVenue() != null) {
            menuItems.add(new SlidingMenuListItem(
                    R.id.list_item_menu_id,
                    activity.getResources().getString(R.string.side_menu_menu),
                    R.drawable.icn_side_menu2x)
            );
        }

        // A locked venue hides the map entry.
        boolean venueLocked = AppSettings.isVenueLocked();
        if (!venueLocked) {
            menuItems.add(new SlidingMenuListItem(
                    R.id.list_item_map_id,
                    activity.getResources().getString(R.string.side_menu_map),
                    R.drawable.icn_side_map2x)
            );
        }

        //if user is not logged in, history button will be hidden
        if (customerLoggedIn && (!AppSettings.isVenueLockedByLogin())) {
            menuItems.add(new SlidingMenuListItem(
                    R.id.list_item_history_id,
                    activity.getResources().getString(R.string.side_menu_history),
                    R.drawable.icn_side_history2x)
            );
        }

        // Loyalty and rewards share the same icon.
        if (customerLoggedIn && AppSettings.showLoyalty()) {
            menuItems.add(new SlidingMenuListItem(
                    R.id.list_item_loyalty_id,
                    activity.getResources().getString(R.string.side_menu_loyalty),
                    R.drawable.icn_side_rewards)
            );
        }
        // Because of the short-circuit &&, doesCustomerHaveRewardCode is only called when a
        // customer is logged in.
        RewardsRepository rewardsRepository = new RewardsRepository();
        if (customerLoggedIn && rewardsRepository.doesCustomerHaveRewardCode()) {
            menuItems.add(new SlidingMenuListItem(
                    R.id.list_item_rewards_id,
                    activity.getResources().getString(R.string.side_menu_rewards),
                    R.drawable.icn_side_rewards)
            );
        }

        // About and feedback are added unconditionally, so the list always holds at least these
        // two entries, last in order.
        menuItems.add(new SlidingMenuListItem(
                R.id.list_item_about_id,
                activity.getResources().getString(R.string.side_menu_about),
                R.drawable.icn_side_about2x)
        );
        menuItems.add(new SlidingMenuListItem(
                R.id.list_item_feedback_id,
                activity.getResources().getString(R.string.side_menu_feedback),
                R.drawable.icn_side_feedback2x)
        );

        return menuItems;
    }

}
