package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class EmptyOrderConfirmationModal extends ConfirmationModalFragment {

    public EmptyOrderConfirmationModal() {
        setTitle(NortatoApplication.getContext().getString(R.string.empty_order_title));
        setMessage(NortatoApplication.getContext().getString(R.string.empty_order_message));
        setCancelText(NortatoApplication.getContext().getString(R.string.cancel));
        setConfirmText(NortatoApplication.getContext().getString(R.string.empty_order_confirm));
    }

    /**
     * The callback may be null (a presenter without a view returns none); confirm then just closes.
     */
    public static EmptyOrderConfirmationModal setOnConfirmListener(final Callback<Void> callback) {
        EmptyOrderConfirmationModal modal = new EmptyOrderConfirmationModal();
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
