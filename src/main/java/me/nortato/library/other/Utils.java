/*
 * Gathers static helpers for units, prices, countries, the keyboard, toasts, the status bar,
 * barcodes and outside intents. Two pieces of process-wide state are kept here: the API
 * environment, read once from shared preferences and then cached, and the current side-menu item
 * name. Each database name reflects the environment at the moment it is derived.
 * clearTablesForLogin reaches the application's database helper and repositories directly.
 */
package me.nortato.library.other;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.fragments.SettingsFragment;
import me.nortato.library.respositories.RewardsRepository;

/**
 * Static helpers shared across screens.
 */
public final class Utils {

    /**
     * Null until getEnvironment reads the preference or setEnvironment assigns it; setEnvironment
     * changes only this cache, not the stored preference, and assigning null makes the next read
     * go back to the preference.
     */
    private static Constants.ApiLevel environment;
    /**
     * Process-wide and not persisted; null until setCurrentMenuItem runs.
     */
    private static String currentMenuItem;

    private Utils() {
    }

    // ---- units and formatting

    public static int dipToPx(int dp) {
        // Uses the system display metrics rather than a Context's and rounds to the nearest pixel,
        // e.g. 12 dp at density 1.5 gives 18 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** e.g. formatPrice(1.5, "GBP") = "£1.50"; a null or unknown code counts as GBP. */
    public static String formatPrice(BigDecimal amount, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        Currency currency;
        try {
            // Currency.getInstance throws NullPointerException on null and
            // IllegalArgumentException on an unknown code; both are RuntimeExceptions, so both
            // fall back to GBP.
            currency = Currency.getInstance(currencyCode);
        } catch (RuntimeException e) {
            currency = Currency.getInstance("GBP");
        }
        format.setCurrency(currency);
        // Decimal places come from the currency, so JPY prints none while GBP prints two; symbol
        // placement and separators still follow the default locale.
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(amount == null ? BigDecimal.ZERO : amount);
    }

    public static String minTwoDigits(int number) {
        // Zero-pads to width two with ASCII digits: 7 gives "07", 12 stays "12", and 123 keeps all
        // three digits.
        return String.format(Locale.US, "%02d", number);
    }

    /** Clock time of an epoch-millisecond timestamp, e.g. "18:30". */
    public static String formatTimeAsString(long millis) {
        // A fresh SimpleDateFormat per call, so no formatter instance is shared between threads;
        // hours use the 24-hour clock in the default time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    // ---- environment and database

    /** The API environment: the settings switch (pref_key_switch_env), default DEVELOPMENT. */
    public static Constants.ApiLevel getEnvironment() {
        if (environment == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext());
            // The preference is stored as a string, so it goes through Integer.valueOf before
            // ApiLevel.parse; a non-numeric value throws NumberFormatException here.
            environment = Constants.ApiLevel.parse(
                    Integer.valueOf(prefs.getString("pref_key_switch_env", SettingsFragment.DEV)));
        }
        return environment;
    }

    public static void setEnvironment(Constants.ApiLevel api) {
        environment = api;
    }

    /** Production keeps the base name; other environments prefix it, e.g. "development_nortato.db". */
    public static String getDatabaseNameForEnvironment(String baseName) {
        Constants.ApiLevel level = getEnvironment();
        if (level == Constants.ApiLevel.PRODUCTION) return baseName;
        // Locale.US keeps the lower-casing independent of the device language, so each
        // non-production level always maps to the same file name.
        return level.name().toLowerCase(Locale.US) + "_" + baseName;
    }

    /**
     * Clears what belongs to one customer: cards, history, the customer, sent orders and the
     * reward code. Unsent baskets stay: a guest basket is paid after logging in.
     */
    public static void clearTablesForLogin() {
        // Steps run in sequence on the calling thread. The first SQLException is logged and skips
        // every later step, so a failure while clearing cards leaves history, the customer, sent
        // orders and the reward code in place. Other exception types propagate.
        ConnectionSource source = NortatoApplication.getInstance().getDatabaseHelper().getConnectionSource();
        try {
            TableUtils.clearTable(source, PaymentCard.class);
            TableUtils.clearTable(source, OrderHistory.class);
            TableUtils.clearTable(source, Customer.class);
            OrderDb.deleteSentOrdersBlocking();
            new RewardsRepository().clearRewardCode();
        } catch (SQLException e) {
            NortatoLog.e(Utils.class, e.getMessage());
        }
    }

    /** Cantor pairing: one unique id for a pair of ids. */
    public static long getCantorPairId(int a, int b) {
        // Widened to long before adding so the int sum cannot overflow. E.g. (2, 3): sum 5, 5*6/2
        // + 3 = 18, while (3, 2) gives 17, so argument order matters.
        long sum = (long) a + b;
        return sum * (sum + 1) / 2 + b;
    }

    // ---- countries and addresses

    /**
     * Address fields a country's addresses use: any of "property", "streetNoProperty", "city",
     * "state", "postCode", "phone". A null code gives the default list.
     */
    public static ArrayList<String> getAddressFieldsForCountryCode(String countryCode) {
        // The list is mutable because fields are appended, and its order is fixed: base fields,
        // then state, postCode and phone. E.g. "us" gives all six, "IE" drops postCode, and null
        // or an unlisted code gives all but state.
        ArrayList<String> fields = new ArrayList<>(Arrays.asList("property", "streetNoProperty", "city"));
        String code = countryCode == null ? "" : countryCode.toUpperCase(Locale.US);
        if (Arrays.asList("US", "CA", "AU", "BR", "MX", "IN").contains(code)) {
            fields.add("state");
        }
        if (!Arrays.asList("IE", "HK", "AE", "QA").contains(code)) {
            fields.add("postCode");
        }
        fields.add("phone");
        return fields;
    }

    /** Country display names (sorted) to ISO codes. */
    public static HashMap<String, String> getCountryList() {
        // Sorting is by display name in plain String order, not locale collation, with names in
        // the default locale. Two codes with the same name keep only the later one. The
        // LinkedHashMap copy keeps the sorted order behind the HashMap type.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            sorted.put(new Locale("", code).getDisplayCountry(Locale.getDefault()), code);
        }
        return new LinkedHashMap<>(sorted);
    }

    /** Upper-case ISO country of the SIM, else of the device locale; null when neither is known. */
    public static String getDeviceCountryCode(Context context) {
        String code = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) code = tm.getSimCountryIso();
        // getSimCountryIso can be empty without a SIM; that fails the two-letter check and falls
        // back to the locale, and an empty locale country then yields null.
        if (code == null || code.length() != 2) code = Locale.getDefault().getCountry();
        return code == null || code.isEmpty() ? null : code.toUpperCase(Locale.US);
    }

    /** The first Google account's address, or "". */
    public static String getGoogleAccountEmail() {
        try {
            // Takes the first com.google account; when the app lacks permission to read accounts,
            // the SecurityException also gives "".
            Account[] accounts = AccountManager.get(NortatoApplication.getContext()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    // ---- input

    /** Drops every character that is not a letter or a digit. */
    public static InputFilter getAlphaNumericFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range is scanned, and Character.isLetterOrDigit also keeps
                // non-ASCII letters and digits such as é.
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (Character.isLetterOrDigit(source.charAt(i))) kept.append(source.charAt(i));
                }
                // Under the InputFilter contract, null accepts the input unchanged with its spans;
                // otherwise the filtered text replaces it, e.g. pasting "ab-1 2" inserts "ab12".
                return kept.length() == end - start ? null : kept.toString();
            }
        };
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token for
        // hideSoftInputFromWindow.
        if (view == null) view = activity.getWindow().getDecorView();
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the keyboard until hideKeyboard closes it (also before the field has focus). */
    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            // toggleSoftInput flips the keyboard's current state, so with no focused view it opens
            // the keyboard only if the keyboard was closed.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // ---- look

    /** A short toast with white text on red. */
    public static void showRedToast(Context context, int stringRes) {
        if (context == null) return;
        TextView text = new TextView(context);
        text.setText(stringRes);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(ContextCompat.getColor(context, R.color.toast_red));
        int padding = dipToPx(12);
        text.setPadding(padding, padding, padding, padding);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Top gravity with FILL_HORIZONTAL and zero offsets makes the toast a full-width banner at
        // the top of the screen.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void setActivityStatusBarColour(Activity activity) {
        setStatusBarColour(activity, R.color.status_bar);
    }

    /** Darker status bar while a modal dims the screen. */
    public static void setModalStatusBarColour(Activity activity) {
        setStatusBarColour(activity, R.color.status_bar_modal);
    }

    private static void setStatusBarColour(Activity activity, int colourRes) {
        // Window.setStatusBarColor exists from Lollipop (API 21), so older devices are skipped,
        // and so is a null activity.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colourRes));
    }

    public static void addRipple(View view, int colour) {
        // The ripple is drawn over the view's content for 200 ms at alpha 0.2, in the given colour
        // value.
        MaterialRippleLayout.on(view)
                .rippleColor(colour)
                .rippleDuration(200)
                .rippleOverlay(true)
                .rippleAlpha(0.2f)
                .create();
    }

    /** Tints the image's drawable with a colour value. */
    public static void setDrawableTint(ImageView view, int colour) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) return;
        // mutate() keeps the tint from reaching other views that share this drawable's state, and
        // wrap lets DrawableCompat tint on older APIs. The wrapped drawable is set back because it
        // can be a new object.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, colour);
        view.setImageDrawable(drawable);
    }

    // ---- side menu

    /** Name of the side menu item of the current screen (e.g. "MENU"), for highlighting. */
    public static void setCurrentMenuItem(String name) {
        currentMenuItem = name;
    }

    public static String getCurrentMenuItem() {
        return currentMenuItem;
    }

    // ---- device and outside apps

    /** Vibrates for millis ms; the flag is unused. */
    public static void vibrate(Context context, int millis, boolean unused) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }

    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        // The writer can return a matrix of a different size than the one asked for, so the bitmap
        // takes the matrix's own width and height.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major fill: with w = 3, module (1, 2) goes to index 7; set modules become
                // black and the rest white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Opens a Facebook page ("" for the home page) in the app or the browser. */
    public static void startFacebookIntent(Activity activity, String page) {
        // A null page opens the site root; the page is appended as given, without encoding.
        startView(activity, Uri.parse("https://www.facebook.com/" + (page == null ? "" : page)));
    }

    /** Opens a tweet composer with the text. */
    public static void startTwitterIntent(Activity activity, String tweet) {
        startView(activity, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet)));
    }

    private static void startView(Activity activity, Uri uri) {
        try {
            // ACTION_VIEW leaves the choice of app to the system; with no handler the failure is
            // only logged and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            NortatoLog.w(Utils.class, "No app for " + uri);
        }
    }
}
