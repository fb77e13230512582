/*
 * Shows a general yes/no modal. The caller sets the title, message, button texts, image (a warning
 * drawable by default) and a listener, then calls show. show replaces the container and adds a
 * back-stack entry. onCreateView copies these values into the views, adds ripples and sets the
 * modal status-bar colour. Yes, no or a tap on the title first pops the back stack and restores
 * the activity colour, then tells the listener; subclasses can use confirmingWith to wrap a
 * Callback as the listener.
 */
package me.nortato.library.fragments.confirmations;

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

import me.nortato.library.R;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Utils;

public class ConfirmationModalFragment extends Fragment {

	@Bind(R.id.btn_yes)
	Button confirmButton;
	@Bind(R.id.btn_no)
	Button cancelButton;
	@Bind(R.id.dialog_title)
	TextView title;
	@Bind(R.id.dialog_message)
	TextView message;
	@Bind(R.id.dialog_image)
	ImageView image;
	@BindColor(R.color.grey_555)
	int rippleColour;

	private ConfirmationDialogListener listener;
	private int imageRes = R.drawable.modal_warning;
	private String titleText;
	private String messageText;
	private String cancelText;
	private String confirmText;

	public void setTitle(String title) {
		titleText = title;
	}

	public void setMessage(String messageText) {
		this.messageText = messageText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setImage(int imageRes) {
		this.imageRes = imageRes;
	}

	public void setListener(ConfirmationDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * For the subclasses' setOnConfirmListener: confirm calls the callback, which may be null (a
	 * presenter without a view returns none); confirm then just closes.
	 */
	protected static <M extends ConfirmationModalFragment> M confirmingWith(M modal, final Callback<Void> callback) {
		modal.setListener(new ConfirmationDialogListener() {
			@Override
			public void onConfirmClick() {
				if (callback != null) {
					callback.next(null);
				}
			}

			// Cancel needs no action here, because the fragment has already closed itself.
			@Override
			public void onCancelClick() {
			}
		});
		return modal;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.confirmation_modal_fragment, container, false);
		ButterKnife.bind(this, view);

		// The setters must run before the view is created, since their values are copied into the
		// views only here.
		title.setText(titleText);
		message.setText(messageText);
		cancelButton.setText(cancelText);
		confirmButton.setText(confirmText);
		image.setImageResource(imageRes);

		addRipple(confirmButton);
		addRipple(cancelButton);
		Utils.setModalStatusBarColour(getActivity());
		return view;
	}

	public void show(FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		ft.replace(R.id.container, this, "ConfirmationModalFragment");
		ft.addToBackStack(null);
		// Unlike commit, this does not throw when called after the activity has saved its state;
		// in that case the transaction may be lost if the state is restored.
		ft.commitAllowingStateLoss();
	}

	private void addRipple(View view) {
		MaterialRippleLayout.on(view)
				.rippleColor(rippleColour)
				.rippleDuration(200)
				.rippleOverlay(true)
				.rippleAlpha(0.2f)
				.create();
	}

	/**
	 * The listener is called without a null check, so one must be set before yes can be tapped;
	 * cancel, by contrast, works with none.
	 */
	@OnClick(R.id.btn_yes) void onConfirmClick() {
		// The pop is immediate, so the modal is already gone by the time the listener runs.
		dismissFragment();
		listener.onConfirmClick();
	}

	/**
	 * Tapping the title counts as cancel.
	 */
	@OnClick({R.id.dialog_title, R.id.btn_no}) void onCancelClick() {
		dismissFragment();
		if (listener != null) {
			listener.onCancelClick();
		}
	}

	private void dismissFragment() {
		Utils.setActivityStatusBarColour(getActivity());
		getFragmentManager().popBackStackImmediate();
	}

	public interface ConfirmationDialogListener {
		void onConfirmClick();
		void onCancelClick();
	}
}
