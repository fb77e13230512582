package me.nortato.library.other;

import java.math.BigDecimal;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

/**
 * App-wide constants.
 */
public final class Constants {

    public static final int LEGAL_DRINKING_AGE = 18;

    /** Tip rate per tip bar level; level 0 is no tip. */
    public static final BigDecimal[] TIP_LEVELS = {
            new BigDecimal("0.00"),
            new BigDecimal("0.05"),
            new BigDecimal("0.10"),
            new BigDecimal("0.15"),
            new BigDecimal("0.20")
    };

    private Constants() {
    }

    /**
     * API environments; the value is what the settings switch stores (SettingsFragment.DEV = "2").
     * Each environment's API address is a string resource ending in "/".
     */
    public enum ApiLevel {
        /**
         * Values must stay unique, since parse returns the first match.
         */
        PRODUCTION(0, "Production", R.string.api_address_production),
        SANDBOX(1, "Sandbox", R.string.api_address_sandbox),
        DEVELOPMENT(2, "Development", R.string.api_address_development);

        private final int value;
        private final String label;
        private final int apiAddressRes;

        ApiLevel(int value, String label, int apiAddressRes) {
            this.value = value;
            this.label = label;
            this.apiAddressRes = apiAddressRes;
        }

        public int getValue() {
            return value;
        }

        public String getApiAddress() {
            return NortatoApplication.getContext().getString(apiAddressRes);
        }

        public static ApiLevel parse(int value) {
            for (ApiLevel level : values()) {
                if (level.value == value) return level;
            }
            // Any unknown stored value falls back to DEVELOPMENT, e.g. 7 gives DEVELOPMENT.
            return DEVELOPMENT;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /** Push message types; the names are the strings the server sends. */
    public enum PushType {
        /**
         * Renaming a constant changes its name, so it no longer matches the string the server
         * sends.
         */
        CALL_CUSTOMER,
        ORDER_REFUNDED,
        ORDER_READY,
        REWARD,
        LAST_CALL,
        ORDER_STARTED,
        ORDER_DISPATCHED,
        ORDER_REJECTED,
        ORDER_DELIVERED,
        CUSTOM_INFO
    }
}
