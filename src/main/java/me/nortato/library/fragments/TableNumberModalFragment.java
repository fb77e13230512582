/*
 * Asks for a table number in a modal that fades in. The caller sets the current number ("-1" for
 * none) and a listener, then calls show. While the field is empty only cancel shows; once text
 * exists, a confirm button labelled with the table string plus the text replaces it. Confirm
 * validates, reports the text to any listener and pops the back stack. Closing also restores the
 * activity status-bar colour and hides the keyboard. A boolean resource switches the field to an
 * alphanumeric filter and makes an empty value invalid.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.BindBool;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class TableNumberModalFragment extends Fragment {
    @Bind(R.id.table_cancel_button)
    MaterialRippleLayout cancelButton;
    @Bind(R.id.table_confirm_button)
    MaterialRippleLayout confirmButton;
    @Bind(R.id.table_confirm_button_text)
    Button confirmButtonText;
    @Bind(R.id.table_edit)
    EditText inputField;
    @BindString(R.string.table)
    String table;
    @BindBool(R.bool.table_number_alpha)
    boolean allowAlphaInTable;
    private String tableNumber;
    private TableNumberListener listener;

    /**
     * Must be called before the view is created: onCreateView calls equals on this value, so null
     * would throw there.
     */
    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setListener(TableNumberListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.table_number_modal_fragment, null);
        ButterKnife.bind(this, view);
        Utils.showSoftKeyboard(getActivity());

        if (allowAlphaInTable) {
            inputField.setFilters(new InputFilter[]{ Utils.getAlphaNumericFilter() });
        }

        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        inputField.requestFocus();

        // "-1" means no table number has been set yet
        if (!tableNumber.equals("-1")) {
            // Putting the cursor at the end lets typing continue after the existing number.
            inputField.setText(tableNumber);
            inputField.setSelection(inputField.getText().length());
        }

        Utils.setModalStatusBarColour(getActivity());

        return view;
    }

    @OnTextChanged(value = R.id.table_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if ((editable == null) || (editable.length() == 0)) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // For example, if the table string is "Table" and the input is "12", the button reads
            // "Table 12".
            String fullButtonString = table + " " + editable.toString();
            confirmButtonText.setText(fullButtonString);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the modal only on valid input; an invalid entry shows a toast and stays open. The
     * confirm button's text view, which takes the taps on it, confirms like its ripple container.
     */
    @OnClick({R.id.table_confirm_button, R.id.table_confirm_button_text})
    void onConfirmClick() {
        if (checkIfValidAndShowAnyErrors()) {
            if (listener != null) {
                listener.onTableNumberConfirmed(inputField.getText().toString());
            }
            // The modal closes on valid input even with no listener set.
            dismissFragment();
        }
    }

    @OnClick(R.id.table_cancel_button)
    void onCancelClick() {
        dismissFragment();
    }

    /**
     * Numeric-mode examples: "" passes; "0" and "007"… "000" fail as they parse to 0; "1234567890"
     * fails on length before any parse; "12" passes. Text containing non-digits skips the digit
     * check and passes, so in alphanumeric mode "A1" is valid.
     */
    private boolean checkIfValidAndShowAnyErrors() {
        boolean valid = true;
        // An empty field is rejected only in alphanumeric mode; in numeric mode an empty value
        // passes. A number of more than nine digits is rejected too, as it may not fit an int.
        if (allowAlphaInTable && inputField.length() == 0) {
            Utils.showRedToast(getActivity(), R.string.valid_table_num);
            valid = false;
        } else if (inputField.length() > 0 && TextUtils.isDigitsOnly(inputField.getText())
                && (inputField.length() > 9 || Integer.parseInt(inputField.getText()
                .toString()) == 0)) {
            Utils.showRedToast(getActivity(), R.string.valid_table_num);
            valid = false;
        }
        return valid;
    }

    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        Utils.hideKeyboard(getActivity());
        // Popping the entry added by show brings back whatever the replace swapped out of the
        // container.
        getFragmentManager().popBackStackImmediate();
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.replace(R.id.container, this, "TableNumberModalFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Receives the text exactly as entered, not parsed to a number.
     */
    public interface TableNumberListener {
        void onTableNumberConfirmed(String tableNumber);
    }
}
