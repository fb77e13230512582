/*
 * Sets up a modal whose tag, title, message, OK button and image come from fixed resources in the
 * constructor and never change afterwards.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;

public class OrderAlreadySentModal extends ModalFragment {

    public OrderAlreadySentModal() {
        setTAG("OrderAlreadySentModal");
        setTitleString(R.string.order_already_sent_title);
        setMessageString(R.string.order_already_sent_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_started);
    }
}
