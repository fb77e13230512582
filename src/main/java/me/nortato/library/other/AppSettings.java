/*
 * Every switch is looked up again in the app's resources on each call; nothing is cached. Each
 * value therefore follows the current resource configuration and the build's resource overrides.
 */
package me.nortato.library.other;

import android.content.res.Resources;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

/**
 * White-label switches of this build, read from resources (values/bools_core.xml,
 * values/integers_core.xml).
 */
public class AppSettings {

    /**
     * Needs the application context to exist, so these methods only work once NortatoApplication
     * is set up.
     */
    private static Resources res() {
        return NortatoApplication.getContext().getResources();
    }

    public static boolean showPoweredBy() {
        return res().getBoolean(R.bool.show_powered_by_branding);
    }

    public static boolean showWhiteLabelAboutView() {
        return res().getBoolean(R.bool.white_label_about);
    }

    public static int getAboutVenueId() {
        return res().getInteger(R.integer.about_venue_id);
    }

    public static boolean isVenueLocked() {
        return res().getBoolean(R.bool.venue_locked);
    }

    public static boolean isVenueLockedByLogin() {
        return res().getBoolean(R.bool.venue_locked_by_login);
    }

    public static boolean showLoyalty() {
        return res().getBoolean(R.bool.show_loyalty);
    }

    public static boolean isTableLocked() {
        return res().getBoolean(R.bool.table_locked);
    }

    /**
     * Example: with locked_table_number set to 12, this returns 12.
     */
    public static int getLockedTableNumber() {
        return res().getInteger(R.integer.locked_table_number);
    }

    public static int getMenuColumns() {
        return res().getInteger(R.integer.menu_columns);
    }

    /**
     * The resource integer is widened to long; the same holds for the sub-category count below.
     */
    public static long getPopularCategoryCount() {
        return res().getInteger(R.integer.popular_category_count);
    }

    public static long getPopularSubCategoryCount() {
        return res().getInteger(R.integer.popular_sub_category_count);
    }

    public static boolean isEnableCustomiseProduct() {
        return res().getBoolean(R.bool.enable_customise_product);
    }
}
