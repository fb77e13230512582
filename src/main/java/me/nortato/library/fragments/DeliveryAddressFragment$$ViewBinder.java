/*
 * Connects the delivery address form's views to the fields of a DeliveryAddressFragment. bind
 * looks up each view by id in the source, casts it to the target field's type and assigns it. It
 * also attaches the confirm click handler and reads the ripple colour from resources. unbind
 * clears every view field that bind set. It leaves rippleColour alone, because that field is a
 * plain int rather than a view reference.
 */
package me.nortato.library.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class DeliveryAddressFragment$$ViewBinder<T extends DeliveryAddressFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on a missing id rather than returning null. The description string
   * names the field and method in that failure, so every id listed here must exist in the inflated
   * layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = finder.castView(view, R.id.address_confirm, "field 'confirm'");
    // The debouncing listener drops repeat clicks that arrive before the main thread has handled
    // the current one, so a double tap does not call onConfirmClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    // From here on, each input view is bound together with a separate layout view that has the
    // matching _til id. Both must be present in the layout.
    view = finder.findRequiredView(source, R.id.address_property, "field 'property'");
    target.property = finder.castView(view, R.id.address_property, "field 'property'");
    view = finder.findRequiredView(source, R.id.address_property_til, "field 'propertyLayout'");
    target.propertyLayout = finder.castView(view, R.id.address_property_til, "field 'propertyLayout'");
    view = finder.findRequiredView(source, R.id.address_street_no_property, "field 'streetNoProperty'");
    target.streetNoProperty = finder.castView(view, R.id.address_street_no_property, "field 'streetNoProperty'");
    view = finder.findRequiredView(source, R.id.address_street_no_property_til, "field 'streetNoPropertyLayout'");
    target.streetNoPropertyLayout = finder.castView(view, R.id.address_street_no_property_til, "field 'streetNoPropertyLayout'");
    view = finder.findRequiredView(source, R.id.address_street2, "field 'street2'");
    target.street2 = finder.castView(view, R.id.address_street2, "field 'street2'");
    view = finder.findRequiredView(source, R.id.address_street2_til, "field 'street2Layout'");
    target.street2Layout = finder.castView(view, R.id.address_street2_til, "field 'street2Layout'");
    view = finder.findRequiredView(source, R.id.address_city, "field 'city'");
    target.city = finder.castView(view, R.id.address_city, "field 'city'");
    view = finder.findRequiredView(source, R.id.address_city_til, "field 'cityLayout'");
    target.cityLayout = finder.castView(view, R.id.address_city_til, "field 'cityLayout'");
    view = finder.findRequiredView(source, R.id.address_state, "field 'state'");
    target.state = finder.castView(view, R.id.address_state, "field 'state'");
    view = finder.findRequiredView(source, R.id.address_state_til, "field 'stateLayout'");
    target.stateLayout = finder.castView(view, R.id.address_state_til, "field 'stateLayout'");
    view = finder.findRequiredView(source, R.id.address_post_code, "field 'postCode'");
    target.postCode = finder.castView(view, R.id.address_post_code, "field 'postCode'");
    view = finder.findRequiredView(source, R.id.address_post_code_til, "field 'postCodeLayout'");
    target.postCodeLayout = finder.castView(view, R.id.address_post_code_til, "field 'postCodeLayout'");
    view = finder.findRequiredView(source, R.id.address_phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.address_phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.address_phone_til, "field 'phoneLayout'");
    target.phoneLayout = finder.castView(view, R.id.address_phone_til, "field 'phoneLayout'");
    view = finder.findRequiredView(source, R.id.address_extra, "field 'extra'");
    target.extra = finder.castView(view, R.id.address_extra, "field 'extra'");
    view = finder.findRequiredView(source, R.id.address_extra_til, "field 'extraLayout'");
    target.extraLayout = finder.castView(view, R.id.address_extra_til, "field 'extraLayout'");
    // street1 comes from a container id, not from an input id like the other fields. castView
    // casts it to whatever type the street1 field declares.
    view = finder.findRequiredView(source, R.id.address_street1_container, "field 'street1'");
    target.street1 = finder.castView(view, R.id.address_street1_container, "field 'street1'");
    // The colour is resolved once, when bind runs, and does not change afterwards.
    target.rippleColour = finder.getContext(source).getResources().getColor(R.color.ripple_grey);
  }

  /**
   * Nulls the same view fields that bind assigned, in the same order. The click listener stays on
   * the confirm view, but the fragment no longer holds any of the views.
   */
  @Override public void unbind(T target) {
    target.confirm = null;
    target.property = null;
    target.propertyLayout = null;
    target.streetNoProperty = null;
    target.streetNoPropertyLayout = null;
    target.street2 = null;
    target.street2Layout = null;
    target.city = null;
    target.cityLayout = null;
    target.state = null;
    target.stateLayout = null;
    target.postCode = null;
    target.postCodeLayout = null;
    target.phone = null;
    target.phoneLayout = null;
    target.extra = null;
    target.extraLayout = null;
    target.street1 = null;
  }
}
