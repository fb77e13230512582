/*
 * Stores and reads whether to skip the CVV prompt.
 */
package me.nortato.library.respositories;

public interface SharedPreferencesRepository {
    void putDontPromptAskForCVV(boolean dontAsk);

    boolean isDontPromptAskForCVV();
}
