/*
 * Exercises the menu screen, which is reached by tapping a venue in the venue list. The tests read
 * the screen's state through private helpers: pageTitles reads the pager adapter's titles, page
 * finds the shown CategoryFragment whose category description matches a title and returns its
 * recycler, and lines turns that recycler's laid-out rows into header texts or "name price"
 * strings. Both refresh tests end in swipeToAStaleSidesPage. It writes stale values into the
 * current Venue and the product table before swiping, so the final wait can only pass once fresh
 * data replaces them. The badge test hosts the activity in its own ActivityController so it can
 * pause, deliver the add screen's result and resume.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.stmt.UpdateBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.nortato.library.AppTestBase;
import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.CategoryFragment;
import me.nortato.library.other.ui.ViewBadger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, browse the menu: group tabs, category pages with sub-category headers, the refresh after a swipe, the basket badge. */
public class ProductActivityTest extends AppTestBase {

    @Test
    public void theMenuShowsTheDefaultGroupsPagesAndATapOpensTheProduct() {
        tapVenue(openVenueList(), "The Harbour Kitchen");
        ProductActivity menu = follow(ProductActivity.class);
        // The Harbour Kitchen opens on its food group, and the condition compares the whole title
        // list, so an extra or reordered page keeps the wait going.
        waitFor("food pages", () -> pageTitles(menu).equals(Arrays.asList("Mains", "Sides")));
        // page() returns null until the Sides fragment has a view, and lines() turns null into an
        // empty list, so the wait below returns false instead of throwing.
        menu.viewPager.setCurrentItem(1);
        waitFor("Sides page", () -> {
            // The recycler only has child rows once it has been laid out, so layout is repeated on
            // every check; without it getChildCount would stay zero.
            layOut(menu);
            return lines(page(menu, "Sides")).size() == 6;
        });
        // Six rows: the "Popular" header with its two products, then the "Fries" sub-category
        // header repeating them; each product row is name and price joined by one space.
        assertEquals(Arrays.asList("Popular", "Fries £3.00", "Sweet Potato Fries £3.50", "Fries", "Fries £3.00", "Sweet Potato Fries £3.50"),
                lines(page(menu, "Sides")));

        menu.findViewById(R.id.drink_products).performClick();
        waitFor("Drinks page", () -> {
            layOut(menu);
            // Drinks replaces both food pages with a single one; ">= 6" is used because only the
            // first six rows are checked and the page may hold more.
            return pageTitles(menu).equals(Arrays.asList("Drinks")) && lines(page(menu, "Drinks")).size() >= 6;
        });
        RecyclerView drinks = page(menu, "Drinks");
        // The first six rows are the Popular header, three popular drinks, then the Beer header
        // and its first product.
        assertEquals(Arrays.asList("Popular", "Harbour Lager £4.80", "Cola £2.20", "House Red £5.50", "Beer", "Harbour Lager £4.80"),
                lines(drinks).subList(0, 6));
        // Child 0 is the Popular header and child 1 Harbour Lager, so child 2 is the Cola row; the
        // add screen started for it must carry id 1009, and a missing extra reads as 0 and fails.
        drinks.getChildAt(2).performClick();
        assertEquals(1009, waitForStarted(AddProductActivity.class).getIntExtra("id", 0));
    }

    /** The closed venue of the data file: only its groups' tabs, opened on its default (drink) group. */
    @Test
    public void aClosedBarOpensOnItsDrinksWithOnlyItsOwnTabs() {
        tapVenue(openVenueList(), "Night Owl Bar");
        ProductActivity menu = follow(ProductActivity.class);
        // Only the Cocktails page exists, so the pager was built from this venue's own groups and
        // not from the food pages shown for The Harbour Kitchen.
        waitFor("drink pages", () -> pageTitles(menu).equals(Arrays.asList("Cocktails")));
        assertEquals(View.GONE, menu.findViewById(R.id.food_products).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.specials_products).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.recent_products).getVisibility());
        // The status is read from the current Venue, which confirms both which venue was opened
        // and that it is closed.
        assertEquals("CLOSED", Venue.getCurrentVenue().getStatus());
    }

    /** A swipe, once settled, refreshes the stored products and the venue's status from the server. */
    @Test
    public void aSwipeRefreshesAStaleMenuAndVenueStatus() throws Exception {
        // A CopyOnWriteArrayList lets the listener add entries while the wait condition reads the
        // size, with no locking on either side.
        final List<Object> productRefreshes = new CopyOnWriteArrayList<>();
        // The listener is added before the venue is opened, so the very first product request is
        // counted; requests with any other tag are ignored.
        NortatoApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if ("getProducts".equals(request.getTag())) {
                productRefreshes.add(request);
            }
        });
        tapVenue(openVenueList(), "The Harbour Kitchen");
        ProductActivity menu = follow(ProductActivity.class);
        // The page shown first is refreshed too, once it has been shown for a while.
        waitFor("first page's refresh", () -> productRefreshes.size() == 1);
        // Waiting for that first refresh before the helper writes stale values keeps a late
        // first-page refresh from being the one that restores them.
        swipeToAStaleSidesPage(menu);
    }

    /** Food's page 1, still pending when Drinks replaces the pages, neither throws nor stops later refreshes. */
    @Test
    public void aSwipeStillRefreshesAfterASwipeFollowedAtOnceByAnotherGroup() throws Exception {
        tapVenue(openVenueList(), "The Harbour Kitchen");
        ProductActivity menu = follow(ProductActivity.class);
        waitFor("food pages", () -> pageTitles(menu).equals(Arrays.asList("Mains", "Sides")));
        menu.viewPager.setCurrentItem(1);
        menu.findViewById(R.id.drink_products).performClick();
        waitFor("Drinks page", () -> pageTitles(menu).equals(Arrays.asList("Drinks")));
        // Settling for 2500 lets the abandoned Sides page's pending refresh come due while Drinks
        // is shown; if it threw, this test would fail here.
        settle(2500);
        menu.findViewById(R.id.food_products).performClick();
        waitFor("food pages again", () -> pageTitles(menu).equals(Arrays.asList("Mains", "Sides")));
        // Back on the food pages, the same stale-then-swipe check shows that refreshes still run
        // after the abandoned one.
        swipeToAStaleSidesPage(menu);
    }

    /** Makes the stored Fries price and the venue status stale, swipes to Sides and waits for both to be refreshed. */
    private static void swipeToAStaleSidesPage(ProductActivity menu) throws Exception {
        // Letting already queued work run first keeps it from overwriting the stale values written
        // next.
        settle(500);
        Venue venue = Venue.getCurrentVenue();
        // The status is changed on the very Venue object the wait below reads, so the wait passes
        // only if the refresh updates this same current venue.
        venue.setStatus("CLOSED");
        UpdateBuilder<Product, Integer> staleFries = ProductDb.getDAO().updateBuilder();
        // Only product 1005, shown as "Fries £3.00", gets the price 1.00, written straight into
        // the table through an ORMLite UpdateBuilder.
        staleFries.updateColumnValue("price", new BigDecimal("1.00")).where().idEq(1005);
        staleFries.update();

        // Showing page 1 is what starts the refresh. Both conditions must hold in the same check:
        // the status is back to "OPEN" and the stored price compares equal to 3.00.
        menu.viewPager.setCurrentItem(1);
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, so
        // 3.0 and 3.00 would count as different.
        waitFor("refresh", () -> "OPEN".equals(venue.getStatus())
                && new BigDecimal("3.00").compareTo(price(1005)) == 0);
    }

    @Test
    public void theBasketBadgeCountsTheAddedItems() {
        tapVenue(openVenueList(), "The Harbour Kitchen");
        // Building the activity from the started intent gives the test its own controller, which
        // it needs later to pause and resume around the add screen's result.
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
                waitForStarted(ProductActivity.class)).setup();
        ProductActivity menu = controller.get();
        waitFor("food pages", () -> pageTitles(menu).size() == 2);
        menu.viewPager.setCurrentItem(1);
        waitFor("Sides page", () -> {
            layOut(menu);
            return lines(page(menu, "Sides")).size() == 6;
        });
        // Child 1 is the first product under the Popular header, the "Fries £3.00" row.
        page(menu, "Sides").getChildAt(1).performClick();
        Intent request = waitForStarted(AddProductActivity.class);
        // The add screen is launched with the exact intent the menu started, so it receives that
        // product's extras; isFinishing turning true means it has set its result.
        AddProductActivity add = launch(AddProductActivity.class, request);
        waitFor("added", add::isFinishing);
        // Pause, receiveResult, resume follows the order Android uses: an activity result arrives
        // while paused and before onResume.
        controller.pause();
        shadowOf(menu).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        controller.resume();
        // The badge is not looked up by id; badge() searches the whole decor view for it.
        ViewBadger badge = badge(menu.getWindow().getDecorView());
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
    }

    private static List<String> pageTitles(ProductActivity menu) {
        List<String> titles = new ArrayList<>();
        // Titles are read in adapter index order; getPageTitle's result is dereferenced, so a null
        // title would throw.
        for (int i = 0; i < menu.viewPager.getAdapter().getCount(); i++) {
            titles.add(menu.viewPager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** The shown page of that title, null while there is none. */
    private static RecyclerView page(ProductActivity menu, String title) {
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so a page not yet created gives null; if
            // several pages match, the first one in the manager's list wins.
            if (fragment instanceof CategoryFragment && fragment.getView() != null
                    && title.equals(((CategoryFragment) fragment).getProductCategory().getDesc())) {
                return (RecyclerView) fragment.getView().findViewById(R.id.category_recycler);
            }
        }
        return null;
    }

    /** The page's lines: a header's text, or a product's name and price. */
    private static List<String> lines(RecyclerView page) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            View line = page.getChildAt(i);
            // A row that holds a top_level_cat view counts as a header; any other row is read as a
            // product from product_name and product_price, for example "Fries £3.00".
            TextView header = (TextView) line.findViewById(R.id.top_level_cat);
            lines.add(header != null ? header.getText().toString()
                    : ((TextView) line.findViewById(R.id.product_name)).getText() + " "
                    + ((TextView) line.findViewById(R.id.product_price)).getText());
        }
        return lines;
    }

    private static BigDecimal price(int productId) {
        try {
            // The checked SQLException is rethrown as AssertionError so that price() can be called
            // inside a wait condition lambda.
            return ProductDb.getDAO().queryForId(productId).getPrice();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first ViewBadger
     * found, or null if the tree holds none.
     */
    private static ViewBadger badge(View view) {
        if (view instanceof ViewBadger) {
            return (ViewBadger) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewBadger found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
