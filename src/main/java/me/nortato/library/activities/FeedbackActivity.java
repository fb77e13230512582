/*
 * A feedback form shown inside a sliding-menu activity. The presenter sets up the view on every
 * resume, and the submit button is activated once a comment is present. Submitting hides the
 * keyboard, shows a blocking progress dialog and hands email, name and comment to the presenter.
 * The presenter answers through showFeedbackConfirmationModal or showErrorToast, and both hide the
 * dialog. Back and the menu button toggle the side menu instead of leaving the screen.
 */
package me.nortato.library.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import me.nortato.library.R;
import me.nortato.library.fragments.modals.FeedbackConfirmationModalFragment;
import me.nortato.library.other.Utils;
import me.nortato.library.other.slide.SlidingMenuBaseActivity;
import me.nortato.library.other.slide.SlidingMenuBuilderConcrete;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.presenters.FeedbackPresenter;
import me.nortato.library.respositories.CustomerRepositoryImpl;
import me.nortato.library.views.FeedbackView;

public class FeedbackActivity extends SlidingMenuBaseActivity implements FeedbackView {
	


	
	@Bind(R.id.feedback_name) EditText name;
	@Bind(R.id.feedback_email) EditText email;
	@Bind(R.id.feedback_comment) EditText comment;

	@Bind(R.id.feedback_menu_button) MaterialMenuView sideBarToggleButton;
	@Bind(R.id.powered_by_about_img) ImageView poweredByImage;
	@Bind(R.id.feedback_btn) Button feedbackBtn;
	/**
	 * Created and bound in onCreate and unbound in onDestroy; the view methods below are its
	 * callbacks.
	 */
	FeedbackPresenter presenter;
	NortatoProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		
		ButterKnife.bind(this);
		Utils.setCurrentMenuItem("FEEDBACK");

		presenter = new FeedbackPresenter(new CustomerRepositoryImpl());
		presenter.bindView(this);
		// Lets the comment field grow to any number of lines.
		comment.setMaxLines(Integer.MAX_VALUE);
		setSideBarOpenCloseListeners();

		// Starts inactive; onFeedBackTextChanged activates it once the comment has text.
		feedbackBtn.setActivated(false);
	}
	
	@OnClick(R.id.feedback_menu_button)
	void onHamburgerClick(){
	  	slidingMenuBuilderBase.getSlidingMenu().toggle();
		Utils.hideKeyboard(this);
	}
	
	@OnClick(R.id.feedback_btn)
	void onSubmitFeedbackClick(){
		Utils.hideKeyboard(this);
		showProgressDialog(true);
		// The click handler does not check the activated state, so the texts are sent as they are,
		// even when the comment is empty.
		presenter.submitFeedback(email.getText().toString(), name.getText().toString(), comment.getText().toString());
	}
	
	@Override
	public void showFeedbackConfirmationModal(){
		showProgressDialog(false);
		FeedbackConfirmationModalFragment feedbackConfirmationModalFragment = new FeedbackConfirmationModalFragment();
		feedbackConfirmationModalFragment.show(getSupportFragmentManager());
	}

	@OnTextChanged(R.id.feedback_comment)
	public void onFeedBackTextChanged(){
		// For example, a comment of "ok" has length 2 and activates the button, and clearing it
		// deactivates the button again.
		feedbackBtn.setActivated(comment.getText().toString().length() > 0);
	}

	@Override
	public void setName(String name) {
		this.name.setText(name);

	}

	@Override
	public void setEmail(String email) {
		this.email.setText(email);
	}

	@Override
	public void setComment(String comment) {
		// setText fires the comment watcher, so restoring a comment also updates the button's
		// state.
		this.comment.setText(comment);
	}
	
	@Override
	public void showErrorToast() {
		showProgressDialog(false);
		Utils.showRedToast(this, R.string.feedback_not_entered);
	}

	@Override
	public void showPoweredByImage(boolean showPoweredByImage) {
		poweredByImage.setVisibility(showPoweredByImage?View.VISIBLE:View.GONE);

	}

	/**
	 * The dialog is created lazily on first use and is not cancelable, so it stays until the
	 * presenter reports success or an error, or the screen is destroyed.
	 */
	@Override
	public void showProgressDialog(boolean showProgressDialog) {
		if(dialog == null) {
			dialog = new NortatoProgressDialog(this);
			dialog.setCancelable(false);

		}
		if(showProgressDialog) {
			dialog.show();

		} else if(dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public Class<?> setSlidingMenu() {
		return SlidingMenuBuilderConcrete.class;
	}
	
	private void setSideBarOpenCloseListeners() {
		// Keeps the toggle icon in step with the menu, showing the burger when closed and the
		// arrow when open, however the menu was moved.
		slidingMenuBuilderBase.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				sideBarToggleButton.animateState(MaterialMenuDrawable.IconState.BURGER);
			}
		});
		slidingMenuBuilderBase.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				sideBarToggleButton.animateState(MaterialMenuDrawable.IconState.ARROW);
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the presenter sets up the view each time the user returns to
		// the screen.
		presenter.setupView();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves this screen directly; it opens or closes the side menu instead.
		slidingMenuBuilderBase.getSlidingMenu().toggle();
	}

	@Override
	public boolean enableHomeIconActionSlidingMenu() {

		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog from outliving the activity's window.
		if (dialog != null) dialog.dismiss();
		presenter.unbindView(this);
		super.onDestroy();
	}
}
