/*
 * Fills a ProductActivity's view fields, click handlers and colour fields from its inflated
 * layout. bind looks up each required view by id, casts it to the field's type and stores it on
 * the target. It also attaches debounced click listeners that call cartClick and
 * slidingMenuButtonClick, then reads three colours from the context's resources. unbind clears the
 * view fields again.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.TabPageIndicator;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;

public class ProductActivity$$ViewBinder<T extends me.nortato.library.activities.ProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and for listeners also the method, in the error that
    // findRequiredView raises when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'categoryIndicatorBar'");
    target.categoryIndicatorBar = finder.castView(view, R.id.indicator, "field 'categoryIndicatorBar'");
    view = finder.findRequiredView(source, R.id.cart_btn, "field 'cartImage' and method 'cartClick'");
    target.cartImage = finder.castView(view, R.id.cart_btn, "field 'cartImage'");
    // DebouncingOnClickListener drops repeat taps that arrive before the first one has been
    // handled, so a quick double tap calls cartClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.cartClick();
        }
      });
    view = finder.findRequiredView(source, R.id.venue_title_product_text, "field 'venueName'");
    target.venueName = finder.castView(view, R.id.venue_title_product_text, "field 'venueName'");
    view = finder.findRequiredView(source, R.id.tabs_layout, "field 'tabsLayout'");
    target.tabsLayout = finder.castView(view, R.id.tabs_layout, "field 'tabsLayout'");
    view = finder.findRequiredView(source, R.id.product_animation_image, "field 'animationImage'");
    target.animationImage = finder.castView(view, R.id.product_animation_image, "field 'animationImage'");
    view = finder.findRequiredView(source, R.id.prod_menu_but, "field 'sideBarToggleButton' and method 'slidingMenuButtonClick'");
    target.sideBarToggleButton = finder.castView(view, R.id.prod_menu_but, "field 'sideBarToggleButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.slidingMenuButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.menu, "field 'menu'");
    // Colours come from the source's context rather than from a view, so they are resolved against
    // the same resources the layout was inflated with.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.basketColour = res.getColor(R.color.title_bar_menu_button);
    target.badgeBackgroundColour = res.getColor(R.color.badge_background);
    target.badgeTextColour = res.getColor(R.color.badge_text);
  }

  /**
   * Only view references are cleared; the colour fields hold plain ints and keep their values.
   */
  @Override
  public void unbind(
    T target
  ) {
    target.viewPager = null;
    target.categoryIndicatorBar = null;
    target.cartImage = null;
    target.venueName = null;
    target.tabsLayout = null;
    target.animationImage = null;
    target.sideBarToggleButton = null;
    target.menu = null;
  }
}
