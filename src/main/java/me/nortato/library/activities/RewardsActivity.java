/*
 * Builds the rewards screen: marks the rewards side-menu entry as current, wires the menu button,
 * then reads the code from RewardsRepository and shows it.
 */
package me.nortato.library.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;


import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.slide.SlidingMenuBaseActivity;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.respositories.RewardsRepository;

/**
 * Shows the reward code the server gave the logged-in customer.
 */
public class RewardsActivity extends SlidingMenuBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_activity);
		Utils.setCurrentMenuItem(getString(R.string.side_menu_rewards));

		setupMenuButton((MaterialMenuView) findViewById(R.id.rewards_menu_button));

		String code = new RewardsRepository().getRewardCode();
		((TextView) findViewById(R.id.rewards_code)).setText(code);
		// The empty-state view shows only when the code is null or empty, as TextUtils.isEmpty
		// covers both; otherwise it is removed from layout with GONE.
		findViewById(R.id.rewards_empty).setVisibility(TextUtils.isEmpty(code) ? View.VISIBLE : View.GONE);
	}
}
