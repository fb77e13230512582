/*
 * Checks PaymentCardHolder's card rules through its public checks: the number's Luhn checksum and
 * full length by leading digits, display formatting and masking, expiry against the current month,
 * and CVV length. Each case builds a fresh holder, so nothing carries between assertions.
 */
package me.nortato.library.other.helpers;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The card rules CreditCardActivity rests on: Luhn and length by brand, expiry, CVV length by brand. */
public class PaymentCardHolderTest {

    /**
     * Tests of one field pass empty strings for the other two.
     */
    private static PaymentCardHolder card(String number, String expiry, String cvv) {
        PaymentCardHolder card = new PaymentCardHolder();
        card.setCardNumber(number);
        card.setExpiry(expiry);
        card.setCvv(cvv);
        return card;
    }

    @Test
    public void numbersPassLuhnAndAreCompleteAtTheirBrandsLength() {
        assertTrue(card("4111 1111 1111 1111", "", "").isCardNumberValid());
        // The digits above with the last one raised by one, so the Luhn sum no longer divides by
        // ten.
        assertFalse(card("4111111111111112", "", "").isCardNumberValid());
        assertFalse(card("41111111110", "", "").isCardNumberValid());
        assertTrue(card("378282246310005", "", "").isCardNumberValid());
        assertTrue(card("378282246310005", "", "").isFullCardLength());
        // Fifteen digits count as full for the 37-prefixed number but not for a 4-prefixed one, so
        // the full length follows the leading digits.
        assertFalse(card("411111111111111", "", "").isFullCardLength());
        assertTrue(card("30569309025904", "", "").isFullCardLength());
        // The fifteen-digit number is grouped 4-6-5, not in fours.
        assertEquals("3782 822463 10005", card("378282246310005", "", "").getFormattedCardNumber());
        assertEquals("\u2022\u2022\u2022\u2022 1111", card("4111111111111111", "", "").getTruncatedCardNumber());
    }

    @Test
    public void expiryCountsToTheEndOfItsMonthAndCvvLengthFollowsTheBrand() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1 for the 1-12 month of the expiry string.
        int month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR);
        assertTrue(card("4111111111111111", String.format(Locale.US, "%02d/%d", month, year), "").isExpiryValid());
        Calendar last = Calendar.getInstance();
        // Stepping back from January rolls the year back too, e.g. January 2025 gives "12/25"
        // minus one month, written "12/24".
        last.add(Calendar.MONTH, -1);
        assertFalse(card("4111111111111111", String.format(Locale.US, "%02d/%d", last.get(Calendar.MONTH) + 1,
                last.get(Calendar.YEAR) % 100), "").isExpiryValid());
        assertTrue(card("4111111111111111", "1/40", "").isExpiryValid());
        assertFalse(card("4111111111111111", "13/40", "").isExpiryValid());
        assertFalse(card("4111111111111111", "12-40", "").isExpiryValid());

        assertTrue(card("4111111111111111", "", "123").isFullCvvLength());
        assertFalse(card("4111111111111111", "", "1234").isFullCvvLength());
        assertTrue(card("378282246310005", "", "1234").isFullCvvLength());
        assertFalse(card("378282246310005", "", "123").isFullCvvLength());
    }
}
