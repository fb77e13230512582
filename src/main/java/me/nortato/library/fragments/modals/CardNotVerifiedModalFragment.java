/*
 * An informational modal for an unverified card: fixed title, message, OK button and warning
 * image, with its own tag.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;

public class CardNotVerifiedModalFragment extends ModalFragment {

    public CardNotVerifiedModalFragment() {
        setTAG("CardNotVerifiedModalFragment");
        setTitleString(R.string.card_not_verified_title);
        setMessageString(R.string.card_not_verified_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_warning);
    }
}
