/*
 * Binds the views of AddProductActivity's layout to its fields and click handlers, and releases
 * the fields again. bind looks up each view in source by id through the finder, casts it and
 * stores it on the target. For ids that have a handler, it also attaches a listener that forwards
 * the click to the activity method. unbind only nulls the stored fields. The activity calls
 * ButterKnife.bind(this) right after setContentView, so every field is set before any other code
 * reads it.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.TriangleView;

public class AddProductActivity$$ViewBinder<T extends AddProductActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with a ButterKnife error if the id is missing from source, so the
   * layout must contain every id listed here. The quoted description string only labels the field
   * or method in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_product_container, "field 'container'");
    target.container = finder.castView(view, R.id.add_product_container, "field 'container'");
    // The full-screen background is both stored and clickable, and its click runs cancelClick, the
    // same handler as cancel_btn below, so tapping outside the card dismisses the screen.
    view = finder.findRequiredView(source, R.id.add_product_layout, "field 'background' and method 'cancelClick'");
    target.background = finder.castView(view, R.id.add_product_layout, "field 'background'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // released on the main thread, so a fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.product_info_icon, "field 'infoButton'");
    target.infoButton = finder.castView(view, R.id.product_info_icon, "field 'infoButton'");
    // The description text and the separate info_click_area bound near the end both forward to
    // toggleInfoPanel, so either one expands or collapses the description.
    view = finder.findRequiredView(source, R.id.desc_info_txt, "field 'productDescription' and method 'toggleInfoPanel'");
    target.productDescription = finder.castView(view, R.id.desc_info_txt, "field 'productDescription'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleInfoPanel();
      }
    });
    view = finder.findRequiredView(source, R.id.product_name_txt, "field 'productName'");
    target.productName = finder.castView(view, R.id.product_name_txt, "field 'productName'");
    view = finder.findRequiredView(source, R.id.product_quant_txt, "field 'productQuantity'");
    target.productQuantity = finder.castView(view, R.id.product_quant_txt, "field 'productQuantity'");
    view = finder.findRequiredView(source, R.id.product_price_txt, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.product_price_txt, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.mods_container, "field 'modifierCategoryHolder'");
    target.modifierCategoryHolder = finder.castView(view, R.id.mods_container, "field 'modifierCategoryHolder'");
    view = finder.findRequiredView(source, R.id.mods_scroll, "field 'modifierScrollView'");
    target.modifierScrollView = finder.castView(view, R.id.mods_scroll, "field 'modifierScrollView'");
    // The click listener goes on the ripple container, not on the inner Button bound next; that
    // Button is kept so the activity can change its text and activated state.
    view = finder.findRequiredView(source, R.id.add_to_cart_btn, "field 'addToCartButton' and method 'addClick'");
    target.addToCartButton = finder.castView(view, R.id.add_to_cart_btn, "field 'addToCartButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_to_cart_btn_text, "field 'addToCartButtonText'");
    target.addToCartButtonText = finder.castView(view, R.id.add_to_cart_btn_text, "field 'addToCartButtonText'");
    view = finder.findRequiredView(source, R.id.buttons, "field 'buttons'");
    target.buttons = finder.castView(view, R.id.buttons, "field 'buttons'");
    view = finder.findRequiredView(source, R.id.cancel_btn_icon, "field 'cancelIcon'");
    target.cancelIcon = finder.castView(view, R.id.cancel_btn_icon, "field 'cancelIcon'");
    view = finder.findRequiredView(source, R.id.desc_info_fade, "field 'fade'");
    target.fade = finder.castView(view, R.id.desc_info_fade, "field 'fade'");
    // The two triangle views step the quantity up and down through upButtonClick and
    // downButtonClick.
    view = finder.findRequiredView(source, R.id.inc_btn, "field 'increaseButton' and method 'upButtonClick'");
    target.increaseButton = finder.castView(view, R.id.inc_btn, "field 'increaseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dec_btn, "field 'decreaseButton' and method 'downButtonClick'");
    target.decreaseButton = finder.castView(view, R.id.dec_btn, "field 'decreaseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downButtonClick();
      }
    });
    // cancel_btn and info_click_area are looked up only to attach listeners, so the activity has
    // no field for them and unbind has nothing to clear.
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'cancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.info_click_area, "method 'toggleInfoPanel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleInfoPanel();
      }
    });
  }

  /**
   * Clears the sixteen fields set in bind. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.background = null;
    target.infoButton = null;
    target.productDescription = null;
    target.productName = null;
    target.productQuantity = null;
    target.productPrice = null;
    target.modifierCategoryHolder = null;
    target.modifierScrollView = null;
    target.addToCartButton = null;
    target.addToCartButtonText = null;
    target.buttons = null;
    target.cancelIcon = null;
    target.fade = null;
    target.increaseButton = null;
    target.decreaseButton = null;
  }
}
