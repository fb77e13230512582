package me.nortato.library.presenters;

import android.content.Context;
import android.content.Intent;

import me.nortato.library.activities.CreditCardActivity;

/**
 * What CreditCardActivity was opened for, read from its intent: a new card (optionally with a skip
 * button) or editing the card with "edit_card_id". The intent builders keep starter and reader in
 * step.
 */
public class CreditCardPresenterSettings {

    private static final String EDIT_CARD_ID = "edit_card_id";
    private static final String SHOW_SKIP = "show_skip";

    private final boolean editMode;
    private final int editCardId;
    private final boolean showSkip;

    private CreditCardPresenterSettings(boolean editMode, int editCardId, boolean showSkip) {
        this.editMode = editMode;
        this.editCardId = editCardId;
        this.showSkip = showSkip;
    }

    public static Intent newCardIntent(Context context, boolean showSkip) {
        // A new-card intent never carries edit_card_id, so it always opens in new-card mode.
        return new Intent(context, CreditCardActivity.class).putExtra(SHOW_SKIP, showSkip);
    }

    public static Intent editCardIntent(Context context, int cardId) {
        return new Intent(context, CreditCardActivity.class).putExtra(EDIT_CARD_ID, cardId);
    }

    public static CreditCardPresenterSettings fromIntent(Intent intent) {
        // Edit mode follows the presence of edit_card_id, not its value, so a card id of 0 still
        // means editing.
        return new CreditCardPresenterSettings(intent.hasExtra(EDIT_CARD_ID),
                intent.getIntExtra(EDIT_CARD_ID, 0), intent.getBooleanExtra(SHOW_SKIP, false));
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isNewCardMode() {
        return !editMode;
    }

    /**
     * 0 when not in edit mode.
     */
    public int getEditCardId() {
        return editCardId;
    }

    public boolean isShowSkip() {
        return showSkip;
    }
}
