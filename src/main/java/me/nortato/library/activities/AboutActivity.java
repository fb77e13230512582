/*
 * Serves as the Android view for AboutPresenter. onCreate finds the views and routes the five link
 * clicks and the long press on the version text to presenter methods. It then binds the presenter
 * and asks it to set up the screen. The presenter drives the screen back through the AboutView
 * methods: it shows or hides the powered-by image, the white-label venue block, the logo and the
 * Facebook link, fills in the texts and starts intents. onDestroy unbinds the presenter before the
 * activity goes away.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;
import me.nortato.library.other.slide.SlidingMenuBaseActivity;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.presenters.AboutPresenter;
import me.nortato.library.respositories.VenueRepositoryImpl;
import me.nortato.library.views.AboutView;

/**
 * About screen: the app's or the white-label venue's details, links and the version; a long press
 * on the version opens the settings.
 */
public class AboutActivity extends SlidingMenuBaseActivity implements AboutView, View.OnClickListener {
	ImageView poweredByImage;
	LinearLayout whiteLabelLayout;
	SimpleDraweeView venueLogo;
	TextView venueName;
	TextView facebookLink;
	TextView rateButton;
	TextView version;
	AboutPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		Utils.setCurrentMenuItem(getString(R.string.side_menu_about));

		poweredByImage = (ImageView) findViewById(R.id.about_powered_by_img);
		whiteLabelLayout = (LinearLayout) findViewById(R.id.about_white_label_layout);
		venueLogo = (SimpleDraweeView) findViewById(R.id.about_venue_logo);
		venueName = (TextView) findViewById(R.id.about_venue_name);
		facebookLink = (TextView) findViewById(R.id.about_facebook);
		rateButton = (TextView) findViewById(R.id.about_rate);
		version = (TextView) findViewById(R.id.about_version);
		// One listener serves all five links, and onClick tells them apart by view id.
		for (int id : new int[]{R.id.about_facebook, R.id.about_rate,
				R.id.about_terms, R.id.about_privacy, R.id.about_support}) {
			findViewById(id).setOnClickListener(this);
		}
		version.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The presenter's return value tells Android whether the long press was consumed.
				// If it returns false, the normal click handling may still run.
				return presenter.versionLongClick();
			}
		});

		setupMenuButton((MaterialMenuView) findViewById(R.id.about_menu_button));

		// The listeners above already refer to presenter. Clicks are delivered on the main thread
		// only after onCreate returns, so the field is set by then.
		presenter = new AboutPresenter(new VenueRepositoryImpl());
		presenter.bindView(this);
		presenter.setupView(getString(R.string.facebook_username));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.about_facebook: presenter.facebookClick(); break;
			case R.id.about_rate: presenter.rateClick(); break;
			case R.id.about_terms: presenter.termsClick(); break;
			case R.id.about_privacy: presenter.privacyClick(); break;
			case R.id.about_support: presenter.supportClick(); break;
		}
	}

	@Override
	public void showPoweredByImage(boolean show) {
		poweredByImage.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setWhiteLabelDetails(Venue loggedInVenue) {
		// Reads only the name here; the logo is set separately through setWhiteLabelLogo.
		venueName.setText(loggedInVenue.getName());
	}

	@Override
	public void showWhiteLabelVenueViews(boolean show) {
		whiteLabelLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showFacebookLink(boolean show) {
		facebookLink.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setWhiteLabelLogo(Venue loggedInVenue) {
		// Fresco loads the thumbnail URL in the background and shows it in the drawee when it
		// arrives.
		venueLogo.setImageURI(Uri.parse(loggedInVenue.getImageThumbUrl()));
	}

	@Override
	public void showWhiteLabelLogo(boolean show) {
		venueLogo.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setVersionText(String middleText) {
		// The about_version string resource takes middleText as its format argument.
		version.setText(getString(R.string.about_version, middleText));
	}

	@Override
	public void setRateButtonText() {
		// The rate label is formatted with the app's name from resources.
		rateButton.setText(getString(R.string.about_rate, getString(R.string.app_name)));
	}

	@Override
	public void startActivityIntent(Class intentClass) {
		// The class is passed without a type parameter and started with this activity as the
		// context.
		startActivity(new Intent(this, intentClass));
	}

	@Override
	public void startFacebookIntent(String facebookUsername) {
		Utils.startFacebookIntent(this, facebookUsername);
	}

	@Override
	public void startBrowserIntent(String websiteUrl) {
		// An ActivityNotFoundException is left to the presenter, which falls back to the web address.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl)));
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super.onDestroy stops the presenter from calling views of a destroyed
		// activity.
		presenter.unbindView(this);
		super.onDestroy();
	}
}
