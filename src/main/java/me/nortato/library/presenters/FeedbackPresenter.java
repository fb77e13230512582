/*
 * Sends user feedback through a CustomerRepository and prefills the feedback form's name and
 * email. Submission tags the feedback with the app version and, when someone is signed in, the
 * customer id. It then confirms and clears the comment once the post succeeds.
 */
package me.nortato.library.presenters;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.CustomerRepository;
import me.nortato.library.views.FeedbackView;

public class FeedbackPresenter extends Presenter<FeedbackView> {

    CustomerRepository customerRepository;

    public FeedbackPresenter(CustomerRepository customerRepository) {
        this.customerRepository = customerRepository;
    }

    public void submitFeedback(String email, String name, String feedbackComment) {
        final FeedbackView view = view();
        if(view != null) {
            // An empty comment only shows an error toast and nothing is posted; email and name are
            // sent as given, without checks.
            if (feedbackComment.length() == 0) {
                view.showErrorToast();
            } else {
                Feedback feedback = new Feedback();
                feedback.setAppVersion(NortatoApplication.getAppVersion());
                feedback.setEmailAddress(email);
                feedback.setName(name);
                feedback.setComment(feedbackComment);

                if(NortatoSession.getCurrentCustomer() != null) {
                    feedback.setCustomerId(NortatoSession.getCurrentCustomer().getRealCustomerID());
                }

                // The comment field is cleared only in the success callback, so the text is still
                // there if the post never reports success.
                customerRepository.postFeedback(feedback, new Callback<Feedback>() {
                    @Override
                    public void next(Feedback object) {
                        view.showFeedbackConfirmationModal();
                        view.setComment("");
                    }
                });
            }
        }
    }

    public void setupView() {
        FeedbackView view = view();
        if(view != null) {
            view.showPoweredByImage(AppSettings.showPoweredBy());

            // Set name and email
            if (AppSettings.isVenueLockedByLogin()) {
                view.setName("");
                view.setEmail("");
            } else {
                Customer customer = NortatoSession.getCurrentCustomer();

                // Without a signed-in customer only the email is prefilled, from the device's
                // Google account, and the name is left alone.
                if (customer == null) {
                    view.setEmail(Utils.getGoogleAccountEmail());
                } else {
                    view.setName(customer.getFullName());

                    // A non-empty contact email comes first. An account email ending in
                    // "facebook.com" is swapped for the Google account email; any other account
                    // email is used as it is.
                    if (customer.getContactEmail() != null && customer.getContactEmail().length() > 0) {
                        view.setEmail(customer.getContactEmail());
                    } else if (customer.getEmailAddress().endsWith("facebook.com")) {
                        view.setEmail(Utils.getGoogleAccountEmail());
                    } else {
                        view.setEmail(customer.getEmailAddress());
                    }
                }
            }
        }
    }
}
