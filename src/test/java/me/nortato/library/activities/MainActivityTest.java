/*
 * Robolectric tests cover picking a venue in the venue list. A tap must load that venue's menu
 * into the local database and start ProductActivity, or show a toast and stay on the list when the
 * server is stopped. Two helpers read the stored menu back through ProductCategoryDb and
 * ProductDb, blocking on their RxJava observables. One returns the page names per group, the other
 * the ordered sections of product names.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nortato.library.AppTestBase;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, choose a venue: a tap in the venue list loads that venue's menu into the database and opens it. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void tappingAVenueLoadsItsMenuAndOpensIt() {
        MainActivity main = openVenueList();
        tapVenue(main, "Stadium Stand 12");
        Intent intent = waitForStarted(ProductActivity.class);
        // The animate extra is true when the menu is opened from the venue list.
        assertTrue(intent.getBooleanExtra("animate", false));
        Venue venue = Venue.getCurrentVenue();
        assertEquals("Stadium Stand 12", venue.getName());
        // Group 1 and group 2 each hold a single page for this venue.
        assertEquals(Arrays.asList("Hot food"), pages(venue, 1));
        assertEquals(Arrays.asList("Cold drinks"), pages(venue, 2));
    }

    /** Categories are paired with their venue, as the products' category ids are; another venue's menu stays apart. */
    @Test
    public void theMenuIsStoredAsPagesOfSubCategoryHeadersWithAPopularSectionPerVenue() {
        MainActivity main = openVenueList();
        tapVenue(main, "The Harbour Kitchen");
        waitForStarted(ProductActivity.class);
        Venue harbour = Venue.getCurrentVenue();
        assertEquals(Arrays.asList("Mains", "Sides"), pages(harbour, 1));
        // The first page of group 1 is Mains, as the assertion above shows.
        ProductCategory mains = ProductCategoryDb.getProductCategoriesForVenueAndGroup(harbour, 1).toBlocking().single().get(0);
        Map<String, List<String>> sections = sections(harbour, mains);
        assertEquals(Arrays.asList("Popular", "Burgers", "Salads and Fish"), new ArrayList<>(sections.keySet()));
        // Popular lists all four products of the page, ahead of the sub-category sections, while
        // Burgers holds only its own two.
        assertEquals(Arrays.asList("Classic Burger", "Veggie Burger", "Caesar Salad", "Fish Special"), sections.get("Popular"));
        assertEquals(Arrays.asList("Classic Burger", "Veggie Burger"), sections.get("Burgers"));

        tapVenue(main, "Stadium Stand 12");
        waitForStarted(ProductActivity.class);
        Venue stadium = Venue.getCurrentVenue();
        // Loading a second venue must not disturb the first, so Harbour's pages in both groups are
        // read again afterwards.
        assertEquals(4, stadium.getId());
        ProductCategory hotFood = ProductCategoryDb.getProductCategoriesForVenueAndGroup(stadium, 1).toBlocking().single().get(0);
        assertEquals(Arrays.asList("Popular", "Pies", "Custom cakes"), new ArrayList<>(sections(stadium, hotFood).keySet()));
        assertEquals(Arrays.asList("Mains", "Sides"), pages(harbour, 1));
        assertEquals(Arrays.asList("Drinks"), pages(harbour, 2));
    }

    @Test
    public void aMenuThatCannotBeLoadedShowsAnErrorAndStaysOnTheList() {
        MainActivity main = openVenueList();
        StubServer.stop();
        tapVenue(main, "The Harbour Kitchen");
        // The failure is reported by a toast, so the test waits for one to exist before reading
        // its text.
        waitFor("error toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Sorry, the menu could not be loaded", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // No activity was started, so the venue list stays on screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static List<String> pages(Venue venue, int group) {
        List<String> names = new ArrayList<>();
        // toBlocking().single() waits for the observable and needs exactly one emission, the whole
        // list; zero or several emissions throw.
        for (ProductCategory page : ProductCategoryDb.getProductCategoriesForVenueAndGroup(venue, group).toBlocking().single()) {
            names.add(page.getDesc());
        }
        return names;
    }

    private static Map<String, List<String>> sections(Venue venue, ProductCategory page) {
        // A LinkedHashMap keeps the sections in the order ProductDb's map iterates them, and the
        // key-order assertions depend on that order.
        Map<String, List<String>> sections = new LinkedHashMap<>();
        for (Map.Entry<ProductCategory, List<Product>> section
                : ProductDb.getProductsInSubCategoriesForCategory(venue, page).toBlocking().single().entrySet()) {
            List<String> products = new ArrayList<>();
            for (Product product : section.getValue()) {
                products.add(product.getName());
            }
            sections.put(section.getKey().getDesc(), products);
        }
        return sections;
    }
}
