/*
 * Fetches the reward code through RewardsHttp and writes it under one key in the default shared
 * preferences. The other methods read, test or remove that value. Only a success listener is
 * given, so a failed request leaves any stored code as it was.
 */
package me.nortato.library.respositories;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.http.customer.RewardsHttp;

/**
 * The logged-in customer's reward code, fetched from the server and kept in the preferences.
 */
public class RewardsRepository {

    static final String PREF_KEY_REWARD_CODE = "pref_key_reward_code";

    public void checkForRewardCode() {
        RewardsHttp.getRewardCode(new Response.Listener<String>() {
            @Override
            public void onResponse(String code) {
                // apply saves asynchronously. Putting null removes the key, by the
                // SharedPreferences contract.
                prefs().edit().putString(PREF_KEY_REWARD_CODE, code).apply();
            }
        });
    }

    public boolean doesCustomerHaveRewardCode() {
        // Both a missing code and an empty one count as no code.
        return !TextUtils.isEmpty(getRewardCode());
    }

    public String getRewardCode() {
        return prefs().getString(PREF_KEY_REWARD_CODE, null);
    }

    public void clearRewardCode() {
        prefs().edit().remove(PREF_KEY_REWARD_CODE).apply();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext());
    }
}
