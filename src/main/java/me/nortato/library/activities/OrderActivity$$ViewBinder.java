/*
 * Wires OrderActivity's layout to its fields and click handlers. bind looks up each view by id
 * under source, casts it to the field's type and stores it on target, and attaches click listeners
 * that call the activity's handler methods; it also reads two resource values into the activity.
 * ButterKnife.bind(this) in OrderActivity.onCreate runs this after setContentView, so every id
 * must already exist in the inflated layout, and unbind clears the stored view fields afterwards.
 */
package me.nortato.library.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A findRequiredView call throws, naming the quoted field or method, when its id is absent, and
   * castView throws the same way on a type mismatch. A layout change that drops or retypes one of
   * these views therefore stops binding at that step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_total_txt, "field 'orderTotal'");
    target.orderTotal = finder.castView(view, R.id.order_total_txt, "field 'orderTotal'");
    view = finder.findRequiredView(source, R.id.order_bck_btn, "field 'backButton' and method 'backClick'");
    target.backButton = finder.castView(view, R.id.order_bck_btn, "field 'backButton'");
    // The listener goes on the same view just stored as backButton. DebouncingOnClickListener
    // drops clicks that arrive before the main thread has processed the re-enable step posted by
    // the previous click, so a quick double tap reaches backClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.backClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttons, "field 'buttons'");
    target.buttons = finder.castView(view, R.id.buttons, "field 'buttons'");
    view = finder.findRequiredView(source, R.id.order_the_empty_btn, "field 'emptyButton' and method 'emptyClick'");
    target.emptyButton = finder.castView(view, R.id.order_the_empty_btn, "field 'emptyButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.emptyClick();
        }
      });
    // payClick is attached here, but OrderActivity.showEmptyUi later replaces this listener with
    // one that leaves the screen instead of paying.
    view = finder.findRequiredView(source, R.id.order_payment_btn, "field 'paymentButton' and method 'payClick'");
    target.paymentButton = finder.castView(view, R.id.order_payment_btn, "field 'paymentButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.payClick();
        }
      });
    view = finder.findRequiredView(source, R.id.order_payment_btn_text, "field 'paymentButtonText'");
    target.paymentButtonText = finder.castView(view, R.id.order_payment_btn_text, "field 'paymentButtonText'");
    view = finder.findRequiredView(source, R.id.order_error_view, "field 'emptyBasketLayout'");
    target.emptyBasketLayout = finder.castView(view, R.id.order_error_view, "field 'emptyBasketLayout'");
    view = finder.findRequiredView(source, R.id.venue_name_txt, "field 'venueName'");
    target.venueName = finder.castView(view, R.id.venue_name_txt, "field 'venueName'");
    view = finder.findRequiredView(source, R.id.order_activity_powered_by, "field 'poweredByImage'");
    target.poweredByImage = finder.castView(view, R.id.order_activity_powered_by, "field 'poweredByImage'");
    view = finder.findRequiredView(source, R.id.order_loading, "field 'loadingSpinner'");
    target.loadingSpinner = finder.castView(view, R.id.order_loading, "field 'loadingSpinner'");
    view = finder.findRequiredView(source, R.id.order_product_list, "field 'productList'");
    target.productList = finder.castView(view, R.id.order_product_list, "field 'productList'");
    view = finder.findRequiredView(source, R.id.order_fees_list, "field 'feesList'");
    target.feesList = finder.castView(view, R.id.order_fees_list, "field 'feesList'");
    view = finder.findRequiredView(source, R.id.order_minimum_layout, "field 'orderMinimumLayout'");
    target.orderMinimumLayout = finder.castView(view, R.id.order_minimum_layout, "field 'orderMinimumLayout'");
    view = finder.findRequiredView(source, R.id.order_minimum_text, "field 'orderMinimumText'");
    target.orderMinimumText = finder.castView(view, R.id.order_minimum_text, "field 'orderMinimumText'");
    // The error icon is both a stored field and a tap target: tapping it calls errorClick, which
    // asks the presenter to recompute the price summary.
    view = finder.findRequiredView(source, R.id.order_total_error, "field 'orderTotalError' and method 'errorClick'");
    target.orderTotalError = finder.castView(view, R.id.order_total_error, "field 'orderTotalError'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.errorClick();
        }
      });
    view = finder.findRequiredView(source, R.id.receipt_content, "field 'receiptContent'");
    target.receiptContent = finder.castView(view, R.id.receipt_content, "field 'receiptContent'");
    // This view only gets a click listener and is not stored on target, which is why unbind has no
    // line for it.
    view = finder.findRequiredView(source, R.id.order_minimum_ok, "method 'minimumOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.minimumOkClick();
        }
      });
    // The resources come from the context of source, which is the activity itself here. These two
    // values are plain values, not views, and unbind leaves them as they are.
    Resources res = finder.getContext(source).getResources();
    target.showPoweredBy = res.getBoolean(R.bool.show_powered_by_branding);
    target.orderMinimumString = res.getString(R.string.order_minimum_amount);
  }

  /**
   * Nulls every stored view field; OrderActivity methods that touch these views must not run after
   * this.
   */
  @Override public void unbind(T target) {
    target.orderTotal = null;
    target.backButton = null;
    target.buttons = null;
    target.emptyButton = null;
    target.paymentButton = null;
    target.paymentButtonText = null;
    target.emptyBasketLayout = null;
    target.venueName = null;
    target.poweredByImage = null;
    target.loadingSpinner = null;
    target.productList = null;
    target.feesList = null;
    target.orderMinimumLayout = null;
    target.orderMinimumText = null;
    target.orderTotalError = null;
    target.receiptContent = null;
  }
}
