/*
 * Preference screen for locale, database export, the version display and switching the API
 * environment. onCreate loads the preferences XML, wires click handling to the locale and export
 * entries, and enables the environment entry only when the allow_switching resource is true. The
 * change listener is registered in onResume and removed in onPause, so an environment switch is
 * applied and broadcast only while this screen is visible.
 */
package me.nortato.library.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.Toast;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Environment value read when the stored switch preference is missing.
	 */
	public static final String DEV = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		findPreference("pref_key_locale").setOnPreferenceClickListener(this);
		findPreference("pref_key_export_db").setOnPreferenceClickListener(this);

		// The version summary fills the application_version_pref format with the full version and
		// a fixed number.
		Preference pref = findPreference("pref_key_version");
		pref.setSummary(String.format(
				getString(R.string.application_version_pref),
				NortatoApplication.getFullVersion(),
				1611251512)
		);

		Preference environment = findPreference("pref_key_switch_env");
		environment.setEnabled(getResources().getBoolean(R.bool.allow_switching));
		environment.setSummary(Utils.getEnvironment().toString());
		// The default is the current environment's value as a string, the same string form
		// onSharedPreferenceChanged parses.
		environment.setDefaultValue(Integer.toString(Utils.getEnvironment().getValue()));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("pref_key_switch_env")) {
			// The stored string is parsed to an int, mapped to an ApiLevel and applied, then a
			// broadcast with the switch action lets other components react.
			int environment = Integer.valueOf(sharedPreferences.getString(key, DEV));
			Constants.ApiLevel api = Constants.ApiLevel.parse(environment);
			Utils.setEnvironment(api);
			// Send switch broadcast
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(getString(R.string.switch_broadcast));
			getActivity().sendBroadcast(broadcastIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("pref_key_locale")) {
			startActivityForResult(new Intent(Settings.ACTION_LOCALE_SETTINGS), 0);
		}

        if ("pref_key_export_db".equals(preference.getKey())) {
            // The export result is reported in a long toast; returning false lets default click
            // handling still run for both entries.
            boolean success = NortatoApplication.getInstance().getDatabaseHelper().exportDatabaseToUserStorage();

            Toast.makeText(getActivity(),
                    (success ? R.string.pref_export_db_success : R.string.pref_export_db_fail),
                    Toast.LENGTH_LONG
            ).show();
        }

		return false;
	}

}
