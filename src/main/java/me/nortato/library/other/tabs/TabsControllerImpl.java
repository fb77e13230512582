/*
 * Controls a row of product-category tabs and a three-piece background that slides under the
 * selected one. Tab codes are 1 food, 2 drink, 3 deals, 4 recent and -1 search. The constructor
 * binds the views, hides tabs for product groups the venue lacks, and picks a default tab. Picking
 * the default selects it at once without animation and already calls the listener. Clicks map a
 * view id to its code and go through selectTab, which tints the icons, records the current tab,
 * moves the background and optionally notifies the listener. setVisible keeps per-tab flags and
 * resizes the holder's weight sum.
 */
package me.nortato.library.other.tabs;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

public class TabsControllerImpl implements TabsController {

    //tabs
    @Bind(R.id.food_products)
    ImageView foodTab;
    @Bind(R.id.drink_products)
    ImageView drinksTab;
    @Bind(R.id.specials_products)
    ImageView dealsTab;
    @Bind(R.id.recent_products)
    ImageView recentTab;
    @Bind(R.id.search_products)
    ImageView searchTab;
    @Bind(R.id.tab_background_holder)
    LinearLayout tabBackgroundHolder;
    @Bind(R.id.tab_background_left)
    ImageView tabBackgroundLeft;
    @Bind(R.id.tab_background_image)
    ImageView tabBackgroundCentre;
    @Bind(R.id.tab_background_right)
    ImageView tabBackgroundRight;

    /**
     * The resolved colour ints used to tint icons in selectTab.
     */
    @BindColor(R.color.tab_icon_inactive)
    int inactiveTabIconColour;
    @BindColor(R.color.tab_icon_active)
    int activeTabIconColour;

    /**
     * These hold tab codes. Both stay 0 when the venue has no product groups, because then no
     * default is ever chosen.
     */
    private int defaultSelectedTab;
    private int currentSelectedTab;

    /**
     * The flags start true, so before any tab is hidden the weight sum is 5.
     */
    private boolean isFoodTabVisible = true;
    private boolean isDrinkTabVisible = true;
    private boolean isDealsTabVisible = true;
    private boolean isRecentTabVisible = true;
    private boolean isSearchTabVisible = true;

    private TabClickListener listener;

    /**
     * The binding must come first, because setVisible and selectTab below touch the bound views.
     * The listener is assigned before setDefaultSelectedTab, which calls onTabSelected during
     * construction.
     */
    public TabsControllerImpl(TabClickListener listener, Venue venue, RelativeLayout tabsLayout) {
        ButterKnife.bind(this, tabsLayout);

        this.listener = listener;

        boolean hasFood = false;
        boolean hasDrink = false;
        boolean hasDeals = false;
        boolean hasRecent = false;


        // If the venue has no product groups, every tab stays visible and no default is selected.
        if (venue.getProductGroups() != null) {
            Iterator<ProductGroup> iterator = venue.getProductGroups().iterator();
            while (iterator.hasNext()) {
                ProductGroup productGroup = iterator.next();
                if (productGroup.getId() == 1)
                    hasFood = true;
                if (productGroup.getId() == 2)
                    hasDrink = true;
                if (productGroup.getId() == 3)
                    hasDeals = true;
                if (productGroup.getId() == 4)
                    hasRecent = true;
            }
            setVisible(1, hasFood);
            setVisible(2, hasDrink);
            setVisible(3, hasDeals);
            setVisible(4, hasRecent);
            // fall back to the other main tab when the default one is missing
            if (venue.getVenueDefaultProductGroup().equals("DRINK") && !hasDrink) {
                setDefaultSelectedTab("EAT");
            } else if (venue.getVenueDefaultProductGroup().equals("EAT") && !hasFood) {
                setDefaultSelectedTab("DRINK");
            }else {
                setDefaultSelectedTab(venue.getVenueDefaultProductGroup());
            }
        }
    }

    @OnClick({R.id.food_products, R.id.drink_products, R.id.specials_products, R.id.recent_products, R.id.search_products})
    void onTabClick(ImageView imageView) {
        // The initial 2 is always overwritten, since each of the five bound ids sets a code.
        int selectedCategory = 2;

        if (imageView.getId() == R.id.food_products)
            selectedCategory = 1;
        if (imageView.getId() == R.id.drink_products)
            selectedCategory = 2;
        if (imageView.getId() == R.id.specials_products)
            selectedCategory = 3;
        if (imageView.getId() == R.id.recent_products)
            selectedCategory = 4;
        if (imageView.getId() == R.id.search_products)
            selectedCategory = -1;

        selectTab(selectedCategory, true, true);
    }

    @Override
    public int getDefaultSelectedTab() {
        return defaultSelectedTab;
    }

    @Override
    public int getCurrentSelectedTab() {
        return currentSelectedTab;
    }

    /**
     * The switch maps a string to a code, for example "DEALS" to 3 and "DRINK" or an unknown value
     * to 2. The chosen tab is then selected with processCategory true and animate false.
     */
    private void setDefaultSelectedTab(String defaultCategory) {
        switch (defaultCategory) {
            case "EAT":
                defaultSelectedTab = 1;
                break;
            case "DEALS":
                defaultSelectedTab = 3;
                break;
            default:
                defaultSelectedTab = 2;
        }
        selectTab(defaultSelectedTab, true, false);
    }

    @Override
    public void selectTab(int category, boolean processCategory, boolean animate) {
        // Every tab except the chosen one is tinted inactive first. For a code matching no tab,
        // such as 0, all icons end up inactive and xCoord stays 0.
        if (category != 1)
            Utils.setDrawableTint(foodTab, inactiveTabIconColour);
        if (category != 2)
            Utils.setDrawableTint(drinksTab, inactiveTabIconColour);
        if (category != 3)
            Utils.setDrawableTint(dealsTab, inactiveTabIconColour);
        if (category != 4)
            Utils.setDrawableTint(recentTab, inactiveTabIconColour);
        if (category != -1)
            Utils.setDrawableTint(searchTab, inactiveTabIconColour);


        // The selected tab's x position becomes the background's target.
        float xCoord = 0;
        switch (category) {
            case 1:
                xCoord = foodTab.getX();
                Utils.setDrawableTint(foodTab, activeTabIconColour);
                break;
            case 2:
                xCoord = drinksTab.getX();
                Utils.setDrawableTint(drinksTab, activeTabIconColour);
                break;
            case 3:
                xCoord = dealsTab.getX();
                Utils.setDrawableTint(dealsTab, activeTabIconColour);
                break;
            case 4:
                xCoord = recentTab.getX();
                Utils.setDrawableTint(recentTab, activeTabIconColour);
                break;
            case -1:
                xCoord = searchTab.getX();
                Utils.setDrawableTint(searchTab, activeTabIconColour);
                break;

        }

        currentSelectedTab = category;

        // All three pieces are offset by the left piece's width, so they move as one. For example,
        // a drinks tab at x=200 with a left piece 40 wide gives translationX 160 for each piece.
        if (animate) {
            animateView(tabBackgroundLeft, xCoord);
            animateView(tabBackgroundCentre, xCoord);
            animateView(tabBackgroundRight, xCoord);
        } else {
            moveView(tabBackgroundLeft, xCoord);
            moveView(tabBackgroundCentre, xCoord);
            moveView(tabBackgroundRight, xCoord);
        }

        // When processCategory is false, only the visuals change and the listener is not told.
        if (processCategory)
            listener.onTabSelected(category);
    }

    /**
     * The slide uses an overshoot tension of 0.9 over 450 ms.
     */
    private void animateView(View v, float toPosition) {
        v.animate().setInterpolator(new OvershootInterpolator(0.9f)).setDuration(450).translationX(toPosition - tabBackgroundLeft.getWidth());
    }

    /**
     * A zero-duration animation snaps the view to its target through the same animator that
     * animateView uses.
     */
    private void moveView(View v, float toPosition) {
        v.animate().setDuration(0).translationX(toPosition - tabBackgroundLeft.getWidth());
    }


    @Override
    public void setVisible(int tabId, boolean visible) {
        switch (tabId) {
            case 1:
                foodTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isFoodTabVisible = visible;
                break;
            case -1:
                searchTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isSearchTabVisible = visible;
                break;
            case 3:
                dealsTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isDealsTabVisible = visible;
                break;
            case 2:
                drinksTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isDrinkTabVisible = visible;
                break;
            case 4:
                recentTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isRecentTabVisible = visible;
                break;
        }

        //fix the background spacings
        int visibilitySum = 1;
        if (isFoodTabVisible)
            visibilitySum += 1;
        if (isDrinkTabVisible)
            visibilitySum += 1;
        if (isDealsTabVisible)
            visibilitySum += 1;
        if (isRecentTabVisible)
            visibilitySum += 1;

        tabBackgroundHolder.setWeightSum(visibilitySum);
    }

    /**
     * Receives the code of each selected tab, including the one chosen during construction.
     */
    public interface TabClickListener {
        void onTabSelected(int category);
    }

}
