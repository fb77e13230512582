/*
 * An informational modal shown when a crop fails: fixed title, message, OK button and unhappy-face
 * image, with its own tag.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;

public class CropFailedModalFragment extends ModalFragment {

    public CropFailedModalFragment() {
        setTAG("CropFailedModalFragment");
        setTitleString(R.string.crop_failed_title);
        setMessageString(R.string.crop_failed_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_unhappy);
    }
}
