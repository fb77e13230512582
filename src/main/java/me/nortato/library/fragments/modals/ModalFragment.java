/*
 * Shows a full-screen modal with an image, title, message and one button, placed into the
 * activity's container view and added to the back stack. Callers set the text, image and optional
 * callback, then call show. onCreateView binds the views and tints the status bar, and
 * onViewCreated copies the stored values into them. Any tap on the button, image or layout fires
 * the callback and pops the fragment, restoring the status bar.
 */
package me.nortato.library.fragments.modals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Utils;

public class ModalFragment extends Fragment {

    @Bind(R.id.modal_title) TextView title;
    @Bind(R.id.modal_message) TextView message;
    @Bind(R.id.modal_button) Button button;
    @Bind(R.id.modal_image) ImageView image;
    @BindColor(R.color.grey_555) int rippleColour;

    /**
     * Used as the fragment tag in show, so setTAG only takes effect if called before show.
     */
    protected String TAG = "ModalFragment";

    /**
     * These values are read only in onViewCreated, so setting them once the view exists leaves the
     * screen unchanged.
     */
    String titleString;
    String messageString;
    String buttonString;
    int imageResource;
    private Callback<Void> callback;

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    /**
     * Resolves through the application context rather than the activity, so the int overloads work
     * before the fragment is attached.
     */
    public void setTitleString(int titleRes) {
        this.titleString = getStringFromRes(titleRes);
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public void setMessageString(int messageRes) {
        this.messageString = getStringFromRes(messageRes);
    }

    public void setButtonString(String buttonString) {
        this.buttonString = buttonString;
    }

    public void setButtonString(int buttonRes) {
        this.buttonString = getStringFromRes(buttonRes);
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageResource = imageDrawable;
    }

    public ModalFragment setCallback(Callback<Void> callback) {
        this.callback = callback;
        return this;
    }

    private String getStringFromRes(int res) {
        return NortatoApplication.getContext().getString(res);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image.setImageResource(imageResource);
        title.setText(titleString);
        message.setText(messageString);
        button.setText(buttonString);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modal_fragment, container, false);
        ButterKnife.bind(this, view);

        // Wraps the button in a ripple at 20% opacity over 200 ms; this must follow
        // ButterKnife.bind, because button and rippleColour are unset until then.
        MaterialRippleLayout.on(button)
                .rippleColor(rippleColour)
                .rippleDuration(200)
                .rippleOverlay(true)
                .rippleAlpha(0.2f)
                .create();

        Utils.setModalStatusBarColour(getActivity());
        return view;
    }

    /**
     * The callback runs before the pop, while the modal is still on the back stack; with no
     * callback set, the modal just closes.
     */
    @OnClick({R.id.modal_button, R.id.modal_image, R.id.modal_layout})
    void onCloseClick() {
        if (callback != null) {
            callback.next(null);
        }
        dismissFragment();
    }

    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        // Pops synchronously, relying on show having added this transaction to the back stack.
        getFragmentManager().popBackStackImmediate();
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.replace(R.id.container, this, TAG);
        ft.addToBackStack(null);
        ft.commit();
    }
}
