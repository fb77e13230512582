/*
 * Exercises the card screen while logged in. In the add flow a card is typed or scanned and the
 * address is filled; the saved card is then read back from the session's customer rather than from
 * the screen. Edit and delete relaunch the screen with an edit intent for the saved card's id.
 * Each of those flows ends by waiting for the screen to finish. The validation test walks the
 * form's refusals in the order they fire: number, then expiry, then billing address. It ends
 * against a server that no longer knows the session.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.presenters.CreditCardPresenterSettings;
import me.nortato.library.respositories.EncryptionKeyRepository;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, manage a card: add (typed or scanned, address from the postcode), edit and delete. */
public class CreditCardActivityTest extends AppTestBase {

    @Before
    public void loggedIn() {
        // Clears any session an earlier test left, so each test logs in afresh.
        new NortatoSession().logout();
        logIn("ann@example.com", "secret123");
    }

    private static CreditCardActivity newCardScreen() {
        return launch(CreditCardActivity.class, CreditCardPresenterSettings.newCardIntent(RuntimeEnvironment.getApplication(), false));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The street and postcode typed; leaving the postcode asks the geocoder for the city and country. */
    private static void address(CreditCardActivity card, String street, String postcode) {
        type(card, R.id.card_street_et, street);
        type(card, R.id.card_postcode_et, postcode);
        card.findViewById(R.id.card_name_et).requestFocus();
        // Waits on the city, since it is filled only once the geocoder answers.
        waitFor("geocoded address", () -> text(card, R.id.card_city_et).length() > 0);
    }

    private static PaymentCard sessionCard() {
        // Takes the first card of the logged-in customer; the tests call it right after a save and
        // expect it to be that card.
        return NortatoSession.getCurrentCustomer().getCards().iterator().next();
    }

    @Test
    public void addEditAndDeleteACard() {
        CreditCardActivity card = newCardScreen();
        type(card, R.id.card_number_et, "4111111111111111");
        // A full number moves on to the expiry, typed key by key: the slash and the century are added.
        waitFor("expiry focused", () -> card.findViewById(R.id.card_expiry_et).hasFocus());
        EditText expiry = (EditText) card.findViewById(R.id.card_expiry_et);
        for (char key : "1240".toCharArray()) {
            // Uses append, not type(), so each key goes through the field's formatting as a
            // keystroke would.
            expiry.append(String.valueOf(key));
        }
        settle(100);
        assertEquals("12/2040", text(card, R.id.card_expiry_et));
        type(card, R.id.card_cvv_et, "123");
        address(card, "10 Downing Street", "SW1A 2AA");
        assertEquals("London", text(card, R.id.card_city_et));
        assertEquals("United Kingdom", text(card, R.id.card_country_tv));
        card.findViewById(R.id.save_card_but).performClick();
        // The save finishes asynchronously, so the test waits for the screen to close before
        // reading anything back.
        waitFor("card added", card::isFinishing);

        PaymentCard added = sessionCard();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // The result carries the new card's id under cardId; -1 would only mean the extra is
        // missing.
        assertEquals(added.getId(), shadowOf(card).getResultIntent().getIntExtra("cardId", -1));
        assertEquals("**** **** **** 1111", added.getMaskedCardNumber());
        assertEquals("VISA", added.getBrand());
        assertEquals("SW1A 2AA", added.getPostcode());

        CreditCardActivity edit = launch(CreditCardActivity.class,
                CreditCardPresenterSettings.editCardIntent(RuntimeEnvironment.getApplication(), added.getId()));
        // The edit screen loads the card asynchronously, and the expiry text shows when the form
        // is filled.
        waitFor("card loaded", () -> text(edit, R.id.card_expiry_et).equals("12/2040"));
        // An existing card's number cannot be changed, and its CVV is shown only masked.
        assertFalse(edit.findViewById(R.id.card_number_et).isEnabled());
        assertEquals("***", text(edit, R.id.card_cvv_et));
        type(edit, R.id.card_expiry_et, "06/41");
        // Focus leaves the expiry before the save; the two-digit year typed is stored as 2041.
        edit.findViewById(R.id.card_name_et).requestFocus();
        edit.findViewById(R.id.save_card_but).performClick();
        waitFor("card updated", edit::isFinishing);
        assertEquals("06/2041", sessionCard().getExpiryString());

        CreditCardActivity delete = launch(CreditCardActivity.class,
                CreditCardPresenterSettings.editCardIntent(RuntimeEnvironment.getApplication(), added.getId()));
        tap(delete, R.id.delete_card_but);
        tap(delete, R.id.btn_yes);
        waitFor("card deleted", delete::isFinishing);
        // A deleted card is reported with cardId 0, so the extra is present and not the -1
        // default.
        assertEquals(0, shadowOf(delete).getResultIntent().getIntExtra("cardId", -1));
        assertTrue(NortatoSession.getCurrentCustomer().getCards().isEmpty());
    }

    @Test
    public void aScannedCardFillsTheFormAndIsSaved() {
        CreditCardActivity card = newCardScreen();
        // On a device the number field has focus when the form opens; the truncated number shown
        // after the scan must not be taken for the number typed.
        card.findViewById(R.id.card_number_et).requestFocus();
        tap(card, R.id.scan_but);
        // The scan is started for a result, so the test takes its intent and answers it by hand.
        Intent scan = shadowOf(card).getNextStartedActivityForResult().intent;
        assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false));
        // card.io's CreditCard takes number, expiry month, expiry year, CVV, postcode and
        // cardholder name; the last two are null, so the address is still typed below.
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("5555555555554444", 3, 2041, "737", null, null)));
        settle(100);
        // The number field shows only a shortened form ending in the last four digits, not the
        // full number.
        assertEquals("\u2022\u2022\u2022\u2022 4444", text(card, R.id.card_number_et));
        assertEquals("03/2041", text(card, R.id.card_expiry_et));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.credit_card_error_text).getVisibility());

        address(card, "1 Rue de Rivoli", "75001");
        assertEquals("France", text(card, R.id.card_country_tv));
        card.findViewById(R.id.save_card_but).performClick();
        waitFor("scanned card added", card::isFinishing);
        // The brand and the last four digits come from the scanned number, since nothing was typed
        // into the number field.
        assertEquals("MASTERCARD", sessionCard().getBrand());
        assertEquals("**** **** **** 4444", sessionCard().getMaskedCardNumber());
        assertEquals("03/2041", sessionCard().getExpiryString());
    }

    @Test
    public void theFormRefusesABadNumberExpiryOrAddressAndTheServerARefusedCard() {
        CreditCardActivity card = newCardScreen();
        // Differs from the number accepted later only in its last digit, and fails the number
        // check.
        type(card, R.id.card_number_et, "4111111111111112");
        // A slash typed first and then another is no month to pad.
        EditText expiry = (EditText) card.findViewById(R.id.card_expiry_et);
        expiry.append("/");
        expiry.append("/");
        // type() then replaces the field's text with 12/20, an expiry the form refuses once the
        // number is fixed.
        type(card, R.id.card_expiry_et, "12/20");
        type(card, R.id.card_cvv_et, "123");
        card.findViewById(R.id.save_card_but).performClick();
        // The number is checked first, so its error shows although the expiry is also bad.
        assertEquals(card.getString(R.string.valid_card_num), text(card, R.id.credit_card_error_text));

        type(card, R.id.card_number_et, "4111111111111111");
        card.findViewById(R.id.card_cvv_et).requestFocus();
        card.findViewById(R.id.save_card_but).performClick();
        assertEquals(card.getString(R.string.valid_expiry), text(card, R.id.credit_card_error_text));

        // 12/40 is accepted, so the next save gets past the expiry to the address check.
        type(card, R.id.card_expiry_et, "12/40");
        card.findViewById(R.id.card_cvv_et).requestFocus();
        card.findViewById(R.id.save_card_but).performClick();
        assertEquals(View.INVISIBLE, card.findViewById(R.id.credit_card_error_text).getVisibility());
        // With no address yet the refusal comes as a toast, while the inline error text stays
        // hidden.
        assertEquals(card.getString(R.string.valid_billing_address), toastText());
        assertFalse(card.isFinishing());

        // With the server's key kept from an earlier card, the server no longer knows the session
        // (it was restarted): the card is not verified.
        final AtomicBoolean keyKept = new AtomicBoolean();
        // Fetching the key first makes the app hold a key obtained before the reset below.
        new EncryptionKeyRepository().getEncryptionKey().subscribe(key -> keyKept.set(true));
        waitFor("encryption key", keyKept::get);
        // The reset comes after the key is kept, so the save below runs with that key against a
        // server that has lost the session.
        StubServer.reset();
        address(card, "10 Downing Street", "SW1A 2AA");
        card.findViewById(R.id.save_card_but).performClick();
        // The modal's title view exists only once the modal shows, so its presence is the signal.
        waitFor("card not verified modal", () -> card.findViewById(R.id.modal_title) != null);
        assertEquals(card.getString(R.string.card_not_verified_title), text(card, R.id.modal_title));
        assertFalse(card.isFinishing());
    }
}
