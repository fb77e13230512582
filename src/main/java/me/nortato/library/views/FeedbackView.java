package me.nortato.library.views;

/**
 * View contract for the feedback form; the setters prefill fields.
 */
public interface FeedbackView {

    void showPoweredByImage(boolean showVenueSpecificViews);

    void setComment(String scanToPayFeedback);

    void setName(String paymentCardAccountHolder);

    void setEmail(String feedbackEmail);

    void showProgressDialog(boolean showProgressDialog);

    void showFeedbackConfirmationModal();

    void showErrorToast();
}
