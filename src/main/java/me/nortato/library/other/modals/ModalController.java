package me.nortato.library.other.modals;

/**
 * Shows an error modal (ModalActivity).
 */
public interface ModalController {

    /** Shows the modal of an app error code. */
    void showModal(int code);

    /** Shows a server error: its code and description (either may be null). */
    void showModal(String errorCode, String errorDesc);
}
