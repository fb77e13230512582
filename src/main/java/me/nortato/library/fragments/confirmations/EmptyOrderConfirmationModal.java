/*
 * A confirmation modal for emptying the order, with text taken from string resources. Its static
 * factory hands a new instance and the caller's callback to confirmingWith.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class EmptyOrderConfirmationModal extends ConfirmationModalFragment {

    /**
     * Uses the application context for strings because the fragment is not yet attached to an
     * activity.
     */
    public EmptyOrderConfirmationModal() {
        setTitle(NortatoApplication.getContext().getString(R.string.empty_order_title));
        setMessage(NortatoApplication.getContext().getString(R.string.empty_order_message));
        setCancelText(NortatoApplication.getContext().getString(R.string.cancel));
        setConfirmText(NortatoApplication.getContext().getString(R.string.empty_order_confirm));
    }

    /**
     * A static factory despite its setter name: it returns the result of confirmingWith for a new
     * instance.
     */
    public static EmptyOrderConfirmationModal setOnConfirmListener(Callback<Void> callback) {
        return confirmingWith(new EmptyOrderConfirmationModal(), callback);
    }
}
