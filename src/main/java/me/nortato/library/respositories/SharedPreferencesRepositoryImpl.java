/*
 * Keeps the skip-CVV-prompt flag in the default shared preferences of the given context. It reads
 * false until set.
 */
package me.nortato.library.respositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesRepositoryImpl implements SharedPreferencesRepository {

    static final String PREF_KEY_DONT_PROMPT_CVV = "pref_key_dont_prompt_cvv";

    private final SharedPreferences prefs;

    public SharedPreferencesRepositoryImpl(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void putDontPromptAskForCVV(boolean dontAsk) {
        // apply updates the in-memory value at once and writes it to disk asynchronously.
        prefs.edit().putBoolean(PREF_KEY_DONT_PROMPT_CVV, dontAsk).apply();
    }

    @Override
    public boolean isDontPromptAskForCVV() {
        return prefs.getBoolean(PREF_KEY_DONT_PROMPT_CVV, false);
    }
}
