/*
 * Connects the inflated order options layout to an OrderOptionsFragment. bind looks up each view
 * by its id, stores it in the matching fragment field, and wires the clickable ones to the
 * fragment's handlers. It also copies the force-delivery resource flag into the fragment. unbind
 * clears the view fields again, so a call to bind must come before it.
 */
package me.nortato.library.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class OrderOptionsFragment$$ViewBinder<T extends OrderOptionsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries text naming the field and the handler method, so a missing view can be
   * reported by name; the local view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collection_checkbox, "field 'collectionCheckbox' and method 'onCollectionClick'");
    target.collectionCheckbox = finder.castView(view, R.id.collection_checkbox, "field 'collectionCheckbox'");
    // The debouncing wrapper swallows rapid repeat clicks before they reach onCollectionClick; the
    // other four handlers below are wrapped the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.table_checkbox, "field 'tableCheckbox' and method 'onTableClick'");
    target.tableCheckbox = finder.castView(view, R.id.table_checkbox, "field 'tableCheckbox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTableClick();
      }
    });
    // The divider is kept as a plain View, with no cast and no click handler.
    view = finder.findRequiredView(source, R.id.table_deliv_line, "field 'tableLine'");
    target.tableLine = view;
    view = finder.findRequiredView(source, R.id.delivery_checkbox, "field 'deliveryCheckbox' and method 'onDeliveryAddressClick'");
    target.deliveryCheckbox = finder.castView(view, R.id.delivery_checkbox, "field 'deliveryCheckbox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryAddressClick();
      }
    });
    view = finder.findRequiredView(source, R.id.discount_code_checkbox_view, "field 'discountLayout' and method 'onDiscountClick'");
    target.discountLayout = finder.castView(view, R.id.discount_code_checkbox_view, "field 'discountLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscountClick();
      }
    });
    // The discount and special-request text views only show values, so they get no listener; only
    // their enclosing layouts are clickable.
    view = finder.findRequiredView(source, R.id.discount_code_checkbox_text, "field 'discountText'");
    target.discountText = finder.castView(view, R.id.discount_code_checkbox_text, "field 'discountText'");
    view = finder.findRequiredView(source, R.id.special_request_checkbox_view, "field 'specialRequestLayout' and method 'onSpecialRequestClick'");
    target.specialRequestLayout = finder.castView(view, R.id.special_request_checkbox_view, "field 'specialRequestLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpecialRequestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.special_request_checkbox_text, "field 'specialRequestText'");
    target.specialRequestText = finder.castView(view, R.id.special_request_checkbox_text, "field 'specialRequestText'");
    // The three additional-tip views are bound but get no click handlers.
    view = finder.findRequiredView(source, R.id.additional_tip_checkbox_view, "field 'additionalTipLayout'");
    target.additionalTipLayout = finder.castView(view, R.id.additional_tip_checkbox_view, "field 'additionalTipLayout'");
    view = finder.findRequiredView(source, R.id.additional_tip_checkbox_text, "field 'mAdditionalTipText'");
    target.mAdditionalTipText = finder.castView(view, R.id.additional_tip_checkbox_text, "field 'mAdditionalTipText'");
    view = finder.findRequiredView(source, R.id.additional_tip_checkbox_image, "field 'additionalTipCheckbox'");
    target.additionalTipCheckbox = finder.castView(view, R.id.additional_tip_checkbox_image, "field 'additionalTipCheckbox'");
    // This value comes from the context's resources rather than from a view, so it does not depend
    // on the layout.
    target.isForceDelivery = finder.getContext(source).getResources().getBoolean(R.bool.force_delivery_mode);
  }

  /**
   * Only the view fields are cleared; isForceDelivery keeps its value after unbinding.
   */
  @Override public void unbind(T target) {
    target.collectionCheckbox = null;
    target.tableCheckbox = null;
    target.tableLine = null;
    target.deliveryCheckbox = null;
    target.discountLayout = null;
    target.discountText = null;
    target.specialRequestLayout = null;
    target.specialRequestText = null;
    target.additionalTipLayout = null;
    target.mAdditionalTipText = null;
    target.additionalTipCheckbox = null;
  }
}
