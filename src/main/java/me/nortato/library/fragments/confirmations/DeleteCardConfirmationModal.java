package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class DeleteCardConfirmationModal extends ConfirmationModalFragment {

    public DeleteCardConfirmationModal() {
        setTitle(NortatoApplication.getContext().getString(R.string.delete_card_title));
        setMessage(NortatoApplication.getContext().getString(R.string.delete_card_message));
        setCancelText(NortatoApplication.getContext().getString(R.string.cancel));
        setConfirmText(NortatoApplication.getContext().getString(R.string.delete_card_confirm));
    }

    /**
     * The callback may be null (a presenter without a view returns none); confirm then just closes.
     */
    public static DeleteCardConfirmationModal setOnConfirmListener(final Callback<Void> callback) {
        DeleteCardConfirmationModal modal = new DeleteCardConfirmationModal();
        modal.setListener(new ConfirmationDialogListener() {
            @Override
            public void onConfirmClick() {
                if (callback != null) {
                    callback.next(null);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        return modal;
    }
}
