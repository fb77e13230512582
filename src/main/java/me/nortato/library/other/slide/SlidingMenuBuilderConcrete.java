/*
 * Routes a tapped side-menu entry to the screen it stands for. It first stores the entry's name as
 * the current menu item and refreshes the menu, then switches on the entry id and starts the
 * matching activity through the startActivityFromMenu overloads. The order entry first queries the
 * local order table and opens the status screen only when a matching order exists, passing its two
 * ids in a bundle. After routing, the base class handler runs for every click, including ids no
 * case matches.
 */
package me.nortato.library.other.slide;

import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import me.nortato.library.R;
import me.nortato.library.activities.AboutActivity;
import me.nortato.library.activities.FeedbackActivity;
import me.nortato.library.activities.HistoryActivity;
import me.nortato.library.activities.LoyaltyActivity;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.RewardsActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.other.Utils;

public class SlidingMenuBuilderConcrete extends SlidingMenuBuilderBase {

    @Override
    public void onListItemClick(SlidingMenuListItem selectedSlidingMenuListItem) {
        //set the item as current
        Utils.setCurrentMenuItem(selectedSlidingMenuListItem.getName());

        // The refresh runs before routing, so the list is rebuilt with the new current item
        // already stored.
        refreshSlidingMenu();
        switch (selectedSlidingMenuListItem.getId()) {
            case R.id.list_item_map_id: {
                startActivityFromMenu(MainActivity.class);
                break;
            }
            case R.id.list_item_menu_id: {
                startActivityFromMenu(ProductActivity.class);
                break;
            }
            case R.id.list_item_about_id: {
                startActivityFromMenu(AboutActivity.class);
                break;
            }
            case R.id.list_item_feedback_id: {
                startActivityFromMenu(FeedbackActivity.class);
                break;
            }
            // When getOrder finds nothing, no activity starts. The bundle key "order" carries the
            // order's orderID and "myorder" its local id.
            case R.id.list_item_order_id: {
                Order order = getOrder();
                if (order != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("order", order.getOrderID());
                    bundle.putInt("myorder", order.getId());
                    startActivityFromMenu(StatusActivity.class, bundle);
                }
                break;
            }
            case R.id.list_item_history_id: {
                startActivityFromMenu(HistoryActivity.class);
                break;
            }

            case R.id.list_item_loyalty_id: {
                startActivityFromMenu(LoyaltyActivity.class);
                break;
            }

            case R.id.list_item_rewards_id: {
                startActivityFromMenu(RewardsActivity.class);
                break;
            }
        }

        super.onListItemClick(selectedSlidingMenuListItem);
    }

    /**
     * Returns the first stored order whose orderStatusId is strictly between 0 and 4, so status 2
     * matches but 0 or 4 do not. It returns null when nothing matches or the query throws
     * SQLException, which is only printed. SlidingMenuList applies the same filter to decide
     * whether the order entry appears at all.
     */
    private Order getOrder() {
        Order order = null;
        try {
            QueryBuilder<Order, Integer> orderQueryBuilder = OrderDb.getDAO().queryBuilder();
            Where<Order, Integer> orderWhere = orderQueryBuilder.where();
            orderWhere.gt("orderStatusId", 0).and().lt("orderStatusId", 4);
            order = orderWhere.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return order;
    }

    private void startActivityFromMenu(Class<?> clazz) {
        startActivityFromMenu(clazz, null);
    }

    /**
     * The fade transition must be overridden right after startActivity so it applies to this
     * launch.
     */
    private void startActivityFromMenu(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    /**
     * If the target class is exactly the running activity's class, no activity starts and
     * menu.showContent() is called instead. Otherwise an intent is built on the application
     * context, and the bundle's extras are copied in only when a bundle is given.
     */
    private void startActivityFromMenu(Class<?> clazz, Bundle bundle) {
        if (activity.getClass() == clazz) {
            menu.showContent();
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), clazz);

            // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
            // stacking a new one on top.
            if(clazz == MainActivity.class){
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            startActivityFromMenu(intent);
        }
    }
}
