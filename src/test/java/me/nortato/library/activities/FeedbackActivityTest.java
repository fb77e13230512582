/*
 * Reaches the feedback form as a user does: the splash screen, then the main screen and its side
 * menu. The form is then filled and sent. What was sent is read back from the stub server's record
 * of feedback, so the tests check the JSON fields as well as the screen. One test sends as a
 * guest. The other logs in first, checks that the form is prefilled, and checks that an empty
 * comment is refused before anything is sent.
 */
package me.nortato.library.activities;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 14, feedback: the form sends name, email and comment, then shows the confirmation modal. */
public class FeedbackActivityTest extends AppTestBase {

    private static FeedbackActivity openFeedbackFromTheSideMenu() {
        launch(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        // The side menu is opened with this button before its Feedback item can be chosen.
        main.findViewById(R.id.main_menu_but).performClick();
        openSideMenuItem(main, "Feedback");
        return follow(FeedbackActivity.class);
    }

    private static String text(FeedbackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackIsSentWithNameEmailAndCommentThenConfirmed() {
        final FeedbackActivity feedback = openFeedbackFromTheSideMenu();
        ((EditText) feedback.findViewById(R.id.feedback_name)).setText("Bob Guest");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("bob@example.com");
        ((EditText) feedback.findViewById(R.id.feedback_comment)).setText("Quick service, thanks");
        // With all three fields filled, the send button shows as active.
        assertTrue(feedback.findViewById(R.id.feedback_btn).isActivated());
        feedback.findViewById(R.id.feedback_btn).performClick();

        waitFor("confirmation", () -> feedback.getSupportFragmentManager().findFragmentByTag("FeedbackConfirmationModalFragment") != null);
        // Gives the modal time to build its view before its title is read.
        settle(200);
        Fragment modal = feedback.getSupportFragmentManager().findFragmentByTag("FeedbackConfirmationModalFragment");
        assertEquals("Thanks!", ((TextView) modal.getView().findViewById(R.id.modal_title)).getText().toString());
        // After a successful send the comment field is cleared.
        assertEquals("", text(feedback, R.id.feedback_comment));
        // Exactly one request reached the server, so the single tap sent once.
        assertEquals(1, StubServer.feedback().size());
        JsonObject sent = StubServer.feedback().get(0);
        assertEquals("Bob Guest", sent.get("name").getAsString());
        assertEquals("bob@example.com", sent.get("email_address").getAsString());
        assertEquals("Quick service, thanks", sent.get("comment").getAsString());
        // The app version is added by the form itself; only its presence is checked.
        assertFalse(sent.get("app_version").getAsString().isEmpty());
    }

    @Test
    public void aLoggedInCustomerIsFilledInAndAnEmptyCommentIsNotSent() {
        logIn("ann@example.com", "secret123");
        final FeedbackActivity feedback = openFeedbackFromTheSideMenu();
        // A logged-in customer's name and email are filled in from the session.
        assertEquals("Ann Tester", text(feedback, R.id.feedback_name));
        assertEquals("ann@example.com", text(feedback, R.id.feedback_email));

        feedback.findViewById(R.id.feedback_btn).performClick();
        // Waits so that an empty comment, had it been sent, would have reached the server before
        // the check.
        settle(500);
        assertEquals("Please enter your feedback", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(StubServer.feedback().isEmpty());

        ((EditText) feedback.findViewById(R.id.feedback_comment)).setText("Loved it");
        feedback.findViewById(R.id.feedback_btn).performClick();
        waitFor("feedback", () -> !StubServer.feedback().isEmpty());
        // The logged-in account's id from the stub data goes along with the feedback.
        assertEquals(1001, StubServer.feedback().get(0).get("customer_id").getAsInt());
    }
}
