/*
 * A modal for network errors, showing a warning image and an OK button. Its message starts as a
 * default string resource, and setNetworkError can replace it with the server's description.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;
import me.nortato.library.http.NetworkError;

public class NetworkErrorModalFragment extends ModalFragment {

    public NetworkErrorModalFragment() {
        setTAG("NetworkErrorModalFragment");
        setTitleString(R.string.network_error_title);
        setMessageString(R.string.network_error_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_warning);
    }

    /**
     * Shows the server's error description when the error carries one.
     */
    public NetworkErrorModalFragment setNetworkError(NetworkError networkError) {
        // A null error, or one without a description, keeps the default message.
        if (networkError != null && networkError.getErrorDesc() != null) {
            setMessageString(networkError.getErrorDesc());
        }
        // Returns this so the call can be chained onto the constructor.
        return this;
    }
}
