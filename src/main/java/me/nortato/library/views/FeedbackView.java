/*
 * Declares feedback screen operations: prefilling comment, name and email, and showing progress,
 * confirmation or error feedback.
 */
package me.nortato.library.views;

public interface FeedbackView {

    void showPoweredByImage(boolean show);

    void setComment(String comment);

    void setName(String name);

    void setEmail(String feedbackEmail);

    void showProgressDialog(boolean showProgressDialog);

    void showFeedbackConfirmationModal();

    void showErrorToast();
}
