/*
 * An informational modal for reaching the maximum quantity: fixed title, message, OK button and
 * warning image, with its own tag.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;

public class MaximumQuantityModalFragment extends ModalFragment {

    public MaximumQuantityModalFragment() {
        setTAG("MaximumQuantityModalFragment");
        setTitleString(R.string.maximum_quantity_title);
        setMessageString(R.string.maximum_quantity_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_warning);
    }
}
