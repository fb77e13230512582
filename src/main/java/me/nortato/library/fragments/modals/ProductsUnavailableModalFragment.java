/*
 * Sets up a modal with a fixed title, OK button and image; its message is filled in later from a
 * resource template plus the missing product names.
 */
package me.nortato.library.fragments.modals;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

public class ProductsUnavailableModalFragment extends ModalFragment {

    public ProductsUnavailableModalFragment() {
        setTAG("ProductsUnavailableModalFragment");
        setTitleString(R.string.products_unavailable_title);
        setButtonString(R.string.ok);
        setImageDrawable(R.drawable.modal_unhappy);
    }

    /**
     * The message is set only here, so a modal built without calling this has no message string
     * set by this class; returns this for chaining.
     */
    public ProductsUnavailableModalFragment setMissingProducts(String products) {
        setMessageString(NortatoApplication.getContext().getString(R.string.products_unavailable_message, products));
        return this;
    }
}
