/*
 * Form fragment that edits a delivery address. It slides in over the container and, on a valid
 * confirm, hands a new DeliveryAddress to an AddressConfirmListener before sliding out. Callers
 * set the listener and optionally a current address, then call show. onCreateView fills the fields
 * from that address, shows property, state and post code only when the address's country uses
 * them, and falls back to the session customer's phone. Confirm rebuilds an address from every
 * field and either reports it or marks the invalid fields from the address's validity map, while
 * the soft input mode is pan while open and resize after dismissal.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import me.nortato.library.R;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;

public class DeliveryAddressFragment extends Fragment {

    //----------------------------------------------------
    // Interfaces
    //----------------------------------------------------

    public interface AddressConfirmListener {
        /**
         * Receives a freshly built address, not the one passed to setCurrentAddress.
         */
        void onAddressConfirmed(DeliveryAddress address);
    }


    //----------------------------------------------------
    // Fields
    //----------------------------------------------------

    @Bind(R.id.address_confirm) Button confirm;

    /**
     * Each input is paired with its TextInputLayout, which shows the validation error for that
     * field.
     */
    @Bind(R.id.address_property) EditText property;
    @Bind(R.id.address_property_til) TextInputLayout propertyLayout;

    @Bind(R.id.address_street_no_property) EditText streetNoProperty;
    @Bind(R.id.address_street_no_property_til) TextInputLayout streetNoPropertyLayout;

    @Bind(R.id.address_street2) EditText street2;
    @Bind(R.id.address_street2_til) TextInputLayout street2Layout;

    @Bind(R.id.address_city) EditText city;
    @Bind(R.id.address_city_til) TextInputLayout cityLayout;

    @Bind(R.id.address_state) EditText state;
    @Bind(R.id.address_state_til) TextInputLayout stateLayout;

    @Bind(R.id.address_post_code) EditText postCode;
    @Bind(R.id.address_post_code_til) TextInputLayout postCodeLayout;

    @Bind(R.id.address_phone) EditText phone;
    @Bind(R.id.address_phone_til) TextInputLayout phoneLayout;

    @Bind(R.id.address_extra) EditText extra;
    @Bind(R.id.address_extra_til) TextInputLayout extraLayout;

    @Bind(R.id.address_street1_container) LinearLayout street1;

    @BindColor(R.color.ripple_grey) int rippleColour;

    private AddressConfirmListener listener;
    /**
     * Must be set before the view is created; later changes do not refill the form.
     */
    private DeliveryAddress currentAddress;
    /**
     * Taken only from currentAddress, so when no address was given it stays null and is passed as
     * null in the built address.
     */
    private String countryCode;

    //----------------------------------------------------
    // Fragment Lifecycle
    //----------------------------------------------------

    public void setListener(AddressConfirmListener listener) {
        this.listener = listener;
    }

    public void setCurrentAddress(DeliveryAddress currentAddress) {
        this.currentAddress = currentAddress;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.delivery_address_fragment, container, false);
        ButterKnife.bind(this, v);

        // The address is applied first, then the phone, so the customer's phone fills the field
        // only if the address left it empty.
        setAddressFieldsFromCurrentAddress();
        setPhoneFromCustomer();

        Utils.showSoftKeyboard(getActivity());

        Utils.addRipple(confirm, rippleColour);

        // Pan keeps the focused field visible without resizing the layout; dismissFragment
        // switches back to resize.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return v;

    }

    //----------------------------------------------------
    // View Listeners
    //----------------------------------------------------

    @OnClick(R.id.address_confirm)
    void onConfirmClick() {

        // Built from the current text of every field, including hidden ones.
        DeliveryAddress deliveryAddress = getAddressFromForm();

        if (deliveryAddress.isValid()) {
            // The listener is called directly, so setListener is required before the user can
            // confirm.
            listener.onAddressConfirmed(deliveryAddress);
            animateOut();
        } else {
            // Only keys present in the map change an error; see highlightErrors.
            HashMap<String, Boolean> validityMap = deliveryAddress.getValidityMap();
            highlightErrors(validityMap);
        }
    }

    //----------------------------------------------------
    // Private Methods
    //----------------------------------------------------

    private void highlightErrors(HashMap<String, Boolean> validityMap) {
        // Handles five keys. A key present and true clears that layout's error, present and false
        // sets its message, and absent leaves the error as it was. Example: {city=false,
        // phone=true} marks city and clears phone. Property and street share one message.
        String error;

        if (validityMap.containsKey("property")) {
            error = validityMap.get("property") ? null : getString(R.string.delivery_fragment_street1_error);
            propertyLayout.setError(error);
        }

        if (validityMap.containsKey("streetNoProperty")) {
            error = validityMap.get("streetNoProperty") ? null : getString(R.string.delivery_fragment_street1_error);
            streetNoPropertyLayout.setError(error);
        }

        if (validityMap.containsKey("city")) {
            error = validityMap.get("city") ? null : getString(R.string.delivery_fragment_city_error);
            cityLayout.setError(error);
        }

        if (validityMap.containsKey("postCode")) {
            error = validityMap.get("postCode") ? null : getString(R.string.delivery_fragment_post_code_error);
            postCodeLayout.setError(error);
        }

        if (validityMap.containsKey("phone")) {
            error = validityMap.get("phone") ? null : getString(R.string.delivery_fragment_phone_error);
            phoneLayout.setError(error);
        }
    }

    private void dismissFragment() {
        // Restores resize mode before popping, undoing the pan set in onCreateView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getFragmentManager().popBackStackImmediate();
    }

    public void animateOut() {
        // The pop waits for the slide-out to end; with no view attached, nothing is animated and
        // no pop happens.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_slide_out);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissFragment();
            }
        });

        if (getView() != null) {
            getView().startAnimation(animation);
        }
    }

    private void setAddressFieldsFromCurrentAddress() {
        if (currentAddress != null) {
            // The country code decides which optional fields appear, through
            // Utils.getAddressFieldsForCountryCode.
            countryCode = currentAddress.getCountryCode();

            streetNoProperty.setText(currentAddress.getStreetNoProperty());
            street2.setText(currentAddress.getStreet2());
            city.setText(currentAddress.getCity());
            phone.setText(currentAddress.getPhone());

            ArrayList<String> addressFields = Utils.getAddressFieldsForCountryCode(countryCode);


            // Optional fields are filled only when the country lists them; hidden ones keep any
            // text they already had.
            if (addressFields.contains("property")) {
                propertyLayout.setVisibility(View.VISIBLE);
                property.setText(currentAddress.getProperty());
            } else {
                propertyLayout.setVisibility(View.GONE);
            }

            if (addressFields.contains("state")) {
                state.setVisibility(View.VISIBLE);
                state.setText(currentAddress.getState());
            } else {
                state.setVisibility(View.GONE);
            }

            if (addressFields.contains("postCode")) {
                postCode.setVisibility(View.VISIBLE);
                postCode.setText(currentAddress.getPostCode());
            } else {
                postCode.setVisibility(View.GONE);
            }
        }
    }

    private void setPhoneFromCustomer() {
        // Reads the session customer twice and expects a current customer to exist whenever the
        // phone field is empty.
        if (phone.getText().toString().isEmpty() &&
            NortatoSession.getCurrentCustomer().getContactPhone() != null) {
            phone.setText(NortatoSession.getCurrentCustomer().getContactPhone());
        }
    }

    private DeliveryAddress getAddressFromForm() {
        // street1 joins property and streetNoProperty with one space. For example, 'Flat 2' and
        // '10 High St' give 'Flat 2 10 High St', while an empty property leaves a leading space, '
        // 10 High St'.
        return new DeliveryAddress()
                .setProperty(property.getText().toString())
                .setStreetNoProperty(streetNoProperty.getText().toString())
                .setStreet1(property.getText().toString() + " " + streetNoProperty.getText().toString())
                .setStreet2(street2.getText().toString())
                .setCity(city.getText().toString())
                .setState(state.getText().toString())
                .setPostCode(postCode.getText().toString())
                .setCountryCode(countryCode)
                .setExtra(extra.getText().toString())
                .setPhone(phone.getText().toString());
    }

    /**
     * Slides in from the bottom and joins the back stack, so dismissFragment's pop returns to the
     * replaced fragment.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.bottom_slide_in, R.anim.bottom_slide_out)
                .replace(R.id.container, this, "DeliveryAddressFragment")
                .addToBackStack(null)
                .commit();
    }
}
