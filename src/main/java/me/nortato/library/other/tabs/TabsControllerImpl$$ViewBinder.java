/*
 * Binds TabsControllerImpl to the tabs layout: five tab ImageViews that share one click listener,
 * four background views, and two icon colours read from resources. unbind clears the view fields
 * only, so the two int colours keep their values.
 */
package me.nortato.library.other.tabs;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

/**
 * The source is the tabs layout (a View). One listener serves all five tabs and passes the tapped
 * ImageView on to onTabClick.
 */
public class TabsControllerImpl$$ViewBinder<T extends me.nortato.library.other.tabs.TabsControllerImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // reset, so a double tap on the tabs calls onTabClick once.
    View.OnClickListener tabClick = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to ImageView; every view given this listener is bound
        // as an ImageView.
        target.onTabClick(finder.<ImageView>castParam(p0, "doClick", 0, "onTabClick", 0));
      }
    };
    // findRequiredView throws when the id is missing from source, using the quoted text to name
    // the field and method. The view is then cast to the field's type.
    view = finder.findRequiredView(source, R.id.food_products, "field 'foodTab' and method 'onTabClick'");
    target.foodTab = finder.castView(view, R.id.food_products, "field 'foodTab'");
    view.setOnClickListener(tabClick);
    view = finder.findRequiredView(source, R.id.drink_products, "field 'drinksTab' and method 'onTabClick'");
    target.drinksTab = finder.castView(view, R.id.drink_products, "field 'drinksTab'");
    view.setOnClickListener(tabClick);
    view = finder.findRequiredView(source, R.id.specials_products, "field 'dealsTab' and method 'onTabClick'");
    target.dealsTab = finder.castView(view, R.id.specials_products, "field 'dealsTab'");
    view.setOnClickListener(tabClick);
    view = finder.findRequiredView(source, R.id.recent_products, "field 'recentTab' and method 'onTabClick'");
    target.recentTab = finder.castView(view, R.id.recent_products, "field 'recentTab'");
    view.setOnClickListener(tabClick);
    view = finder.findRequiredView(source, R.id.search_products, "field 'searchTab' and method 'onTabClick'");
    target.searchTab = finder.castView(view, R.id.search_products, "field 'searchTab'");
    view.setOnClickListener(tabClick);
    view = finder.findRequiredView(source, R.id.tab_background_holder, "field 'tabBackgroundHolder'");
    target.tabBackgroundHolder = finder.castView(view, R.id.tab_background_holder, "field 'tabBackgroundHolder'");
    view = finder.findRequiredView(source, R.id.tab_background_left, "field 'tabBackgroundLeft'");
    target.tabBackgroundLeft = finder.castView(view, R.id.tab_background_left, "field 'tabBackgroundLeft'");
    // tabBackgroundCentre is bound from the tab_background_image id.
    view = finder.findRequiredView(source, R.id.tab_background_image, "field 'tabBackgroundCentre'");
    target.tabBackgroundCentre = finder.castView(view, R.id.tab_background_image, "field 'tabBackgroundCentre'");
    view = finder.findRequiredView(source, R.id.tab_background_right, "field 'tabBackgroundRight'");
    target.tabBackgroundRight = finder.castView(view, R.id.tab_background_right, "field 'tabBackgroundRight'");
    // The colours are resolved once here, so a later configuration change is not picked up until
    // the next bind.
    Resources res = finder.getContext(source).getResources();
    target.inactiveTabIconColour = res.getColor(R.color.tab_icon_inactive);
    target.activeTabIconColour = res.getColor(R.color.tab_icon_active);
  }

  @Override public void unbind(T target) {
    target.foodTab = null;
    target.drinksTab = null;
    target.dealsTab = null;
    target.recentTab = null;
    target.searchTab = null;
    target.tabBackgroundHolder = null;
    target.tabBackgroundLeft = null;
    target.tabBackgroundCentre = null;
    target.tabBackgroundRight = null;
  }
}
