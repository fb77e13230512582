/*
 * Shows a note editor that slides in from the bottom. The caller sets a listener and the current
 * note, then calls show, which replaces the container and adds a back-stack entry. onCreateView
 * fills the field with the note, focuses it and opens the keyboard. Confirm passes the typed text
 * to the listener and cancel passes an empty string. Both then slide the view out and pop the back
 * stack when the animation ends.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class SpecialRequestFragment extends Fragment
{
	public interface NoteConfirmListener {
		void onNoteConfirmed(String note);
	}

	@Bind (R.id.special_request_note) EditText noteEdit;
	@Bind (R.id.special_request_confirm) Button confirm;
	@Bind (R.id.special_request_cancel) Button cancel;
	@BindColor (R.color.ripple_grey) int rippleColour;

	private NoteConfirmListener listener;
	private String note;

	/**
	 * Must be called before either button can be tapped, because both click handlers call the
	 * listener without a null check.
	 */
	public void setListener(NoteConfirmListener listener) {
		this.listener = listener;
	}

	public void setCurrentNote(String note) {
		this.note = note;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.special_request_fragment, container, false);
		ButterKnife.bind(this, view);
		noteEdit.setText(note);
		noteEdit.requestFocus();
		Utils.showSoftKeyboard(getActivity());
		Utils.addRipple(confirm, rippleColour);
		Utils.addRipple(cancel, rippleColour);
		// Resize mode shrinks the activity window when the keyboard opens, so the buttons stay
		// above it. The mode is set on the activity's window, so it stays after this fragment
		// closes.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return view;
	}

	@OnClick(R.id.special_request_confirm) void onConfirmClick() {
		String noteString = noteEdit.getText().toString();
		listener.onNoteConfirmed(noteString);
		animateOut();
	}

	/**
	 * Cancel reports an empty note rather than the previous one, so the listener sees a cancel as
	 * clearing the note.
	 */
	@OnClick(R.id.special_request_cancel) void onClearClick() {
		listener.onNoteConfirmed("");
		animateOut();
	}

	private void dismissFragment() {
		getFragmentManager().popBackStackImmediate();
	}

	public void animateOut() {
		Utils.hideKeyboard(getActivity());
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_slide_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Popping only after the slide-out ends keeps the view on screen for the whole
				// animation.
				dismissFragment();
			}
		});
		// If the view is already gone, no animation starts, so dismissFragment is never reached
		// and the back stack is not popped.
		if (getView() != null) {
			getView().startAnimation(animation);
		}
	}

	public void show(FragmentManager fragmentManager) {
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.bottom_slide_in, R.anim.bottom_slide_out)
				.replace(R.id.container, this, "SpecialRequestFragment")
				.addToBackStack(null)
				.commit();
	}
}
