package me.nortato.library.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.nortato.library.fragments.SettingsFragment;

/**
 * Hosts the settings (environment, locale, database export, version); reached by a long press on
 * the version in the about screen.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace() rather than add(), so a recreated activity ends with one SettingsFragment, not
		// a stacked copy.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
