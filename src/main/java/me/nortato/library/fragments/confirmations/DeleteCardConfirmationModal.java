/*
 * A confirmation modal for deleting a stored card, with text taken from string resources. Its
 * static factory hands a new instance and the caller's callback to confirmingWith.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class DeleteCardConfirmationModal extends ConfirmationModalFragment {

    /**
     * Strings come from the application context because a fragment has no context of its own while
     * it is being constructed.
     */
    public DeleteCardConfirmationModal() {
        setTitle(NortatoApplication.getContext().getString(R.string.delete_card_title));
        setMessage(NortatoApplication.getContext().getString(R.string.delete_card_message));
        setCancelText(NortatoApplication.getContext().getString(R.string.cancel));
        setConfirmText(NortatoApplication.getContext().getString(R.string.delete_card_confirm));
    }

    /**
     * A static factory despite its setter name: it creates a new modal rather than changing an
     * existing one.
     */
    public static DeleteCardConfirmationModal setOnConfirmListener(Callback<Void> callback) {
        return confirmingWith(new DeleteCardConfirmationModal(), callback);
    }
}
