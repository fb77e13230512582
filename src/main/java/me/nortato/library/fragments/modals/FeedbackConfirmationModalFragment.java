/*
 * An informational modal confirming that feedback was sent: fixed title, message, OK button and
 * thumbs-up image, with its own tag.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;

public class FeedbackConfirmationModalFragment extends ModalFragment {

    public FeedbackConfirmationModalFragment() {
        setTAG("FeedbackConfirmationModalFragment");
        setTitleString(R.string.feedback_sent_title);
        setMessageString(R.string.feedback_sent_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_thumbs_up);
    }
}
