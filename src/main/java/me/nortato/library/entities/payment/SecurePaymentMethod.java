package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;

/**
 * A new card as posted (POST customer/card): number and CVV encrypted with the server's key
 * (encrypted_card, base64), the rest plain as in PaymentMethod. {"key_id", "encrypted_card", "truncated_number",
 * "expiry_month", "expiry_year", "name", "line1", "city", "postcode", "country_code"}.
 */
public class SecurePaymentMethod extends PaymentMethod {

    /**
     * A primitive int, so key_id is always sent, as 0 if never set.
     */
    @SerializedName("key_id")
    private int keyId;

    /**
     * Base64 ciphertext of the number and CVV. No field here holds the plain number, only
     * truncated_number.
     */
    @SerializedName("encrypted_card")
    private String encryptedCard;

    @SerializedName("truncated_number")
    private String truncatedNumber;

    public SecurePaymentMethod() {
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setEncryptedCard(String encryptedCard) {
        this.encryptedCard = encryptedCard;
    }

    public void setTruncatedNumber(String truncatedNumber) {
        this.truncatedNumber = truncatedNumber;
    }
}
