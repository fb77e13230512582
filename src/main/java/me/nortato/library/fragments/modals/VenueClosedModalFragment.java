/*
 * Sets up a warning modal whose tag, title, message, OK button and image all come from fixed
 * resources set in the constructor.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.R;

public class VenueClosedModalFragment extends ModalFragment {

    public VenueClosedModalFragment() {
        setTAG("VenueClosedModalFragment");
        setTitleString(R.string.venue_closed_title);
        setMessageString(R.string.venue_closed_message);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_warning);
    }
}
