/*
 * Holds card-form input normalised by its setters and answers per-field validity checks in any
 * order. fill copies the address and expiry into a PaymentMethod or a SecurePaymentMethod, and
 * only the secure one gets the encrypted number and CVV. The card type comes from the number's
 * prefix, so a changed number can alter the full length, the CVV length and the grouping.
 */
package me.nortato.library.other.helpers;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;

import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.other.Utils;

/**
 * The card form's values and their rules: Luhn and length for the number (Amex 15, Diners 14,
 * others 16 when complete; 12 to 19 digits accepted), expiry "MM/YYYY" (or "MM/YY") not before
 * this month, CVV 4 digits for Amex and 3 otherwise, non-blank name, street and city, and a
 * post code where the country's addresses have one.
 * A new card's number and CVV are sent as "number|cvv", RSA/ECB/PKCS1Padding encrypted with the
 * server's key (base64 X.509), base64 encoded.
 */
public class PaymentCardHolder {

    /**
     * Fields start as "" and the setters turn null into "", so the checks never meet null. Only
     * countryCode may stay null, and getAddressFieldsForCountryCode treats null as a country with
     * post codes.
     */
    private String cardNumber = "";
    private String expiry = "";
    private String cvv = "";
    private String countryCode;
    private String name = "";
    private String street = "";
    private String city = "";
    private String postCode = "";

    /** Keeps the digits of the number as typed or formatted. */
    public void setCardNumber(String number) {
        // E.g. "4111 1111-1111 1111" is stored as "4111111111111111".
        cardNumber = number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry == null ? "" : expiry.trim();
    }

    public void setCvv(String cvv) {
        this.cvv = cvv == null ? "" : cvv.trim();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    public void setStreet(String street) {
        this.street = street == null ? "" : street.trim();
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city.trim();
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode == null ? "" : postCode.trim();
    }

    // ---- rules

    private boolean isAmex() {
        // Prefix tests work on partial numbers, so the type is known once two digits are typed.
        return cardNumber.startsWith("34") || cardNumber.startsWith("37");
    }

    private boolean isDiners() {
        return cardNumber.startsWith("36") || cardNumber.startsWith("38")
                || cardNumber.matches("^30[0-5].*");
    }

    private int fullLength() {
        return isAmex() ? 15 : isDiners() ? 14 : 16;
    }

    public boolean isFullCardLength() {
        return cardNumber.length() >= fullLength();
    }

    public boolean isCardNumberValid() {
        int length = cardNumber.length();
        if (length < 12 || length > 19) return false;
        int sum = 0;
        boolean doubleIt = false;
        // Luhn check from the rightmost digit, doubling every second digit and taking 9 off
        // results above 9 (7 becomes 14, then 5). For 4111111111111111: eight undoubled 1s give 8,
        // seven doubled 1s give 14 and the doubled 4 gives 8, a total of 30, so it is valid.
        for (int i = length - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /** {month, four-digit year}, or null when the expiry is not MM/YY or MM/YYYY. */
    private int[] parseExpiry() {
        // Accepts one or two month digits and two or four year digits, so 1/YY and 01/YYYY pass
        // but three year digits fail; a two-digit YY is read as 20YY, and month 00 or 13 also
        // returns null.
        if (!expiry.matches("^\\d{1,2}/(\\d{2}|\\d{4})$")) return null;
        String[] parts = expiry.split("/");
        int month = Integer.parseInt(parts[0]);
        int year = Integer.parseInt(parts[1]);
        if (year < 100) year += 2000;
        if (month < 1 || month > 12) return null;
        return new int[]{month, year};
    }

    public boolean isExpiryValid() {
        int[] parsed = parseExpiry();
        if (parsed == null) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is zero-based, hence the +1; an expiry in the current month still passes.
        return parsed[1] > thisYear || (parsed[1] == thisYear && parsed[0] >= thisMonth);
    }

    public boolean isFullCvvLength() {
        // The CVV must be digits only and of exact length; the required length follows the current
        // number, so changing the number can make a valid CVV invalid.
        return cvv.matches("^\\d+$") && cvv.length() == (isAmex() ? 4 : 3);
    }

    public boolean isNameValid() {
        return !name.isEmpty();
    }

    public boolean isStreetValid() {
        return !street.isEmpty();
    }

    public boolean isCityValid() {
        return !city.isEmpty();
    }

    public boolean isPostCodeValid() {
        // A country whose address fields lack postCode, such as IE, passes with an empty post
        // code.
        return !Utils.getAddressFieldsForCountryCode(countryCode).contains("postCode") || !postCode.isEmpty();
    }

    // ---- output

    private String lastFour() {
        return cardNumber.length() <= 4 ? cardNumber : cardNumber.substring(cardNumber.length() - 4);
    }

    /** Digits in groups: 4-6-5 for Amex, otherwise fours. */
    public String getFormattedCardNumber() {
        // Non-Amex groups cover 19 digits and Amex 4-6-5 covers 15; any further digits join the
        // last group without a space. E.g. "378282246310005" becomes "3782 822463 10005", and a
        // partial "41111" becomes "4111 1".
        int[] groups = isAmex() ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4, 3};
        StringBuilder formatted = new StringBuilder();
        int index = 0;
        for (int i = 0; i < groups.length && index < cardNumber.length(); i++) {
            int end = Math.min(index + groups[i], cardNumber.length());
            if (formatted.length() > 0) formatted.append(' ');
            formatted.append(cardNumber, index, end);
            index = end;
        }
        if (index < cardNumber.length()) formatted.append(cardNumber.substring(index));
        return formatted.toString();
    }

    /** e.g. "•••• 1111". */
    public String getTruncatedCardNumber() {
        if (cardNumber.length() <= 4) return cardNumber;
        return "\u2022\u2022\u2022\u2022 " + lastFour();
    }

    /** The editable details of a stored card (no number, no CVV). */
    public PaymentMethod getPaymentMethod() {
        return fill(new PaymentMethod());
    }

    /** A new card, its number and CVV encrypted with the server's key. */
    public SecurePaymentMethod getSecurePaymentMethod(EncryptionKey key) {
        SecurePaymentMethod method = fill(new SecurePaymentMethod());
        // The key id goes along with the ciphertext made from that key; the truncated number is
        // the bare last four digits, unlike the masked getTruncatedCardNumber.
        method.setKeyId(key.getId());
        method.setEncryptedCard(encrypt(cardNumber + "|" + cvv, key.getPublicKey()));
        method.setTruncatedNumber(lastFour());
        return method;
    }

    private <M extends PaymentMethod> M fill(M method) {
        // An expiry that fails to parse leaves the method's month and year unset.
        int[] parsed = parseExpiry();
        method.setName(name);
        method.setLine1(street);
        method.setCity(city);
        method.setPostcode(postCode);
        method.setCountryCode(countryCode);
        if (parsed != null) {
            method.setExpiryMonth(parsed[0]);
            method.setExpiryYear(parsed[1]);
        }
        return method;
    }

    private static String encrypt(String text, String base64PublicKey) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 allows plaintext of the key's byte size minus 11, e.g. 245 bytes for a
            // 2048-bit key, well above the 24 bytes of a 19-digit number with a 4-digit CVV;
            // NO_WRAP keeps the result on one line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any key or cipher failure reaches the caller of getSecurePaymentMethod as an
            // unchecked IllegalStateException.
            throw new IllegalStateException("Card encryption failed", e);
        }
    }
}
