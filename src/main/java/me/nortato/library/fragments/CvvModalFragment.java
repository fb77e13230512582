/*
 * Shows a full-screen modal that asks for a card's CVV, replacing the container's current fragment
 * through show and popping itself on confirm or on an outside tap. The caller sets a
 * CvvConfirmedListener. onVerifyClick then checks the typed code (at most four characters) or the
 * dont-ask choice and passes it on. The dont-ask choice is saved to shared preferences on every
 * verify attempt. The checkbox swaps the input for a warning and switches the button label between
 * verify and skip.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.SharedPreferencesRepository;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;

public class CvvModalFragment extends Fragment {

    /**
     * onCvvConfirmed receives the code, which may be empty when dontAskAgain is true; onCvvCancel
     * fires only from the outside tap.
     */
    public interface CvvConfirmedListener {
        void onCvvConfirmed(boolean dontAskAgain, String cvv);
        void onCvvCancel();
    }

    @Bind(R.id.cvv_number)

    EditText cvvEditText;
    @Bind(R.id.cvv_ok_button)
    Button confirm;
    @Bind(R.id.cvv_dont_ask_warning)
    TextView dontAskWarning;

    @BindColor(R.color.grey_555)
    int rippleColour;
    @BindString(R.string.verify)
    String verify;
    @BindString(R.string.cvv_skip)
    String skip;

    private CvvConfirmedListener listener;
    private SharedPreferencesRepository prefsRepository;

    /**
     * Guards onVerifyClick against re-entry, for example when a button tap and a keyboard done
     * arrive together; it is reset only when validation fails.
     */
    private boolean hasConfirmBeenClicked = false;
    /**
     * Mirrors the checkbox and selects the skip path in onVerifyClick.
     */
    private boolean isDontAskChecked = false;

    public void setListener(CvvConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository needs a context, so it is built here, before any view callback can use
        // it.
        prefsRepository = new SharedPreferencesRepositoryImpl(getContext());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed wrapper applies the white-accent theme to this layout only,
        // not to the host activity.
        Context contextWithTheme = new ContextThemeWrapper(getActivity(), R.style.Theme_WhiteAccent);
        LayoutInflater themedLayoutInflater = inflater.cloneInContext(contextWithTheme);
        View v = themedLayoutInflater.inflate(R.layout.cvv_fragment, container, false);
        ButterKnife.bind(this, v);

        MaterialRippleLayout.on(confirm)
                .rippleColor(rippleColour)
                .rippleDuration(200)
                .rippleOverlay(true)
                .rippleAlpha(0.2f)
                .create();

        Utils.setModalStatusBarColour(getActivity());
        // Caps input at four characters; onVerifyClick separately rejects codes shorter than
        // three.
        cvvEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        Utils.showSoftKeyboard(getActivity());

        return v;
    }

    @OnClick(R.id.cvv_outside_view)
    void onBackgroundClick() {
        if (listener != null) {
            listener.onCvvCancel();
        }
        dismissFragment();
    }

    @OnClick(R.id.cvv_number)
    void onCvvEditTextClick() {
        cvvEditText.requestFocus();
        Utils.showSoftKeyboard(getActivity());
    }

    @OnEditorAction(R.id.cvv_number)
    boolean onCvvKeyboardGo(int actionId) {
        // Any other action id is ignored, and returning false lets the editor carry on with its
        // default handling too.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onVerifyClick();
        }
        return false;
    }

    @OnClick(R.id.cvv_ok_button)
    void onVerifyClick() {

        if (hasConfirmBeenClicked) {
            return;
        }


        hasConfirmBeenClicked = true;

        // Written before validation, so a failed attempt still stores the current checkbox state.
        prefsRepository.putDontPromptAskForCVV(isDontAskChecked);

        Utils.hideKeyboard(getContext(), cvvEditText);

        String cvv = cvvEditText.getText().toString();
        // Example: '12' fails as too short, '12a' fails as not all digits, and '123' or '1234'
        // passes. With dont-ask checked, any text passes, even empty.
        if (!isDontAskChecked && (!TextUtils.isDigitsOnly(cvv) || cvv.length() < 3)) {
            Utils.showRedToast(getActivity(), R.string.valid_cvv);
            // Re-arms the guard so the user can correct the code and verify again.
            hasConfirmBeenClicked = false;
        } else {
            if (listener != null) {
                listener.onCvvConfirmed(isDontAskChecked, cvv);
            }
            dismissFragment();
        }
    }

    @OnCheckedChanged(R.id.cvv_dont_ask_checkbox)
    void onDontAskCheckedChanged(boolean checked) {
        isDontAskChecked = checked;

        // When checked, the code field is hidden and the warning shown, so a skip sends whatever
        // text was left in the hidden field.
        dontAskWarning.setVisibility(checked ? View.VISIBLE : View.GONE);
        cvvEditText.setVisibility(!checked ? View.VISIBLE : View.GONE);
        confirm.setText(checked ? skip : verify);
    }

    /**
     * Restores the activity status bar colour that the modal overrode in onCreateView, and pops
     * the back stack entry that show() added, which brings back what the modal replaced.
     */
    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * The commit runs asynchronously, so the view and its bindings exist only after the
     * transaction executes; the tag allows lookup by name.
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.replace(R.id.container, this, "CvvModalFragment");
        ft.addToBackStack(null);
        ft.commit();
    }
}
