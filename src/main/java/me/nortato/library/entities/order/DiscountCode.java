/*
 * Serves as both request and answer for a discount check. Builder sets the request fields: venue,
 * order amount, and a voucher code or QR code. Gson fills discountAmount and the resolved voucher
 * code from the server's JSON. Only venue id, voucher code and discount amount have getters.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A discount code sent for checking (typed voucher code or scanned QR code) and the server's
 * answer, which always carries the resolved voucher code and the discount amount.
 */
public class DiscountCode {

    @SerializedName("venue_id")
    private int venueId;

    @SerializedName("order_amount")
    private BigDecimal orderAmount;

    @SerializedName("voucher_code")
    private String voucherCode;

    @SerializedName("qr_code")
    private String qrCode;

    @SerializedName("discount_amount")
    private BigDecimal discountAmount;

    public DiscountCode() {
    }

    public int getVenueId() {
        return venueId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Builder writes straight into one DiscountCode; build returns that same object, so calls made
     * after build still change it.
     */
    public static class Builder {

        /**
         * Created once per builder, so each builder yields one object, however many times build
         * runs.
         */
        private final DiscountCode code = new DiscountCode();

        public Builder venueId(int venueId) {
            code.venueId = venueId;
            return this;
        }

        public Builder orderAmount(BigDecimal orderAmount) {
            code.orderAmount = orderAmount;
            return this;
        }

        public Builder voucherCode(String voucherCode) {
            code.voucherCode = voucherCode;
            return this;
        }

        public Builder qrCode(String qrCode) {
            code.qrCode = qrCode;
            return this;
        }

        public DiscountCode build() {
            return code;
        }
    }
}
