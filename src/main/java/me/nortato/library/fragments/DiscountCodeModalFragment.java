/*
 * Modal that takes a discount code, typed or scanned from a QR code, posts it to the server, and
 * passes the returned DiscountCode to a DiscountCodeListener before popping itself off the back
 * stack. setOrder must run before the view is created, since onCreateView and every submit read
 * the order; venueId is zero if never set. While a request is in flight the confirm button is
 * dimmed and disabled, and it is re-enabled only on a network error. The isAdded checks drop
 * callbacks that arrive after the fragment is gone.
 */
package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.entities.order.DiscountCode;
import me.nortato.library.entities.order.Order;
import me.nortato.library.fragments.modals.NetworkErrorModalFragment;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.order.DiscountCodeHttp;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.qr.ScanQRAvtivity;

public class DiscountCodeModalFragment extends Fragment {

    public interface DiscountCodeListener {
        void onDiscountCodeConfirmed(DiscountCode discountCode);
    }

    @Bind(R.id.discount_confirm_button) MaterialRippleLayout confirmButton;
    @Bind(R.id.discount_confirm_button_text) Button confirmButtonText;
    @Bind(R.id.discount_cancel_button) MaterialRippleLayout cancelButton;
    @Bind(R.id.discount_qr_button) MaterialRippleLayout scanButton;
    @Bind(R.id.discount_edit) EditText inputField;
    @Bind(R.id.discount_title) TextView title;


    @BindString(R.string.submit) String submit;

    @BindInt(R.integer.discount_code_length) int discountCodeMaxLength;

    /**
     * Request code that matches the scanner's result in onActivityResult.
     */
    private static final int SCAN_DISCOUNT = 583;

    private DiscountCodeListener listener;
    private Order order;
    private int venueId;

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setListener(DiscountCodeListener listener) {
        this.listener = listener;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout params are not applied
        // against the container.
        View v = inflater.inflate(R.layout.discount_code_modal_fragment, null);
        ButterKnife.bind(this, v);

        Utils.showSoftKeyboard(getActivity());
        inputField.requestFocus();

        if (order.getVoucherCode() != null) {
            // Appending and then moving the cursor to the end lets an existing code be edited or
            // extended; the append also fires afterTextChanged, which shows the submit button.
            inputField.append(order.getVoucherCode());
            inputField.setSelection(inputField.getText().length());
        }

        Utils.setModalStatusBarColour(getActivity());
        return v;
    }

    @OnClick(R.id.discount_qr_button)
    void onScanClick() {
        Intent i = new Intent(getContext(), ScanQRAvtivity.class);
        i.putExtra("isDiscount", true);
        startActivityForResult(i, SCAN_DISCOUNT);
    }

    @OnTextChanged(value = R.id.discount_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // Empty input shows cancel and scan; any text swaps them for a single submit button.
        if (editable == null || editable.length() == 0) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.VISIBLE);
        } else {
            // Label example: a submit string 'Submit' and text 'SAVE10' give 'Submit SAVE10'.
            String fullButtonString = submit + " " + editable.toString();
            confirmButtonText.setText(fullButtonString);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.discount_confirm_button)
    void onConfirmClick() {
        // Visual disablement
        confirmButton.setAlpha(0.5f);
        // Stays disabled until the request fails, so repeated taps cannot post the same code
        // twice.
        confirmButton.setEnabled(false);

        String discountString = inputField.getText().toString();

        // Typed codes are sent as voucherCode; scans in onActivityResult are sent as qrCode
        // instead.
        DiscountCode code = new DiscountCode.Builder()
                .venueId(venueId)
                .orderAmount(order.getOrderTotal())
                .voucherCode(discountString)
                .build();

        postDiscountCode(code);
    }



    @OnClick(R.id.discount_background)
    void onBackgroundClick() {
        // Leaves without calling the listener, unlike the cancel button.
        dismissFragment();
    }

    @OnClick(R.id.discount_cancel_button)
    void onClearCodeClick() {

        if (listener != null) {
            // Reports null as the confirmed code before leaving.
            listener.onDiscountCodeConfirmed(null);
        }

        dismissFragment();
    }

    private void postDiscountCode(DiscountCode discountCode) {
        DiscountCodeHttp.postDiscountCode(discountCode, new Response.Listener<DiscountCode>() {
            @Override
            public void onResponse(DiscountCode response) {
                // A modal already dismissed by a background tap takes no late answer.
                if (!isAdded()) {
                    return;
                }
                // A null body is only logged: the listener is not called, yet the modal still
                // closes.
                if (response == null) {
                    NortatoLog.e(getClass(), "Discount Code object returned invalid");
                } else if (listener != null) {
                    listener.onDiscountCodeConfirmed(response);
                }
                dismissFragment();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // On failure the modal stays open, shows a network error modal and re-enables
                // confirm for another try.
                Utils.hideKeyboard(getActivity());
                new NetworkErrorModalFragment()
                        .setNetworkError(NetworkError.fromVolleyError(error))
                        .show(getFragmentManager());
                confirmButton.setAlpha(1f);
                confirmButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SCAN_DISCOUNT) {
            // The scanned string is read from the 'qr_code' extra and posted at once, with no
            // visible submit step.
            if (resultCode == Activity.RESULT_OK) {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);

                closeKeyboard();

                DiscountCode code = new DiscountCode.Builder()
                        .venueId(venueId)
                        .orderAmount(order.getOrderTotal())
                        .qrCode(data.getStringExtra("qr_code"))
                        .build();

                postDiscountCode(code);
            } else {
                // Any result other than OK restores the button to full opacity and enabled.
                confirmButton.setAlpha(1f);
                confirmButton.setEnabled(true);
            }
        }

        // Called for every request code, so other results still reach the base Fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void closeKeyboard() {
        Utils.hideKeyboard(getActivity());
    }

    private void dismissFragment() {
        // Restores the activity status bar colour that onCreateView set to the modal colour, and
        // hides the keyboard shown there, before popping.
        Utils.setActivityStatusBarColour(getActivity());
        closeKeyboard();
        getFragmentManager().popBackStackImmediate();
    }

    public void show(FragmentManager fragmentManager) {
        // Fades in over the container and joins the back stack, so dismissFragment's pop restores
        // the replaced fragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.replace(R.id.container, this, "TableNumberModalFragment");
        ft.addToBackStack(null);
        ft.commit();
    }
}
