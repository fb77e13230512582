/*
 * Reaches the settings screen through a long press on the about screen's version, then taps
 * preference rows by position: row 2 exports the database, row 1 opens the system locale settings
 * and row 0 opens the environment list. Choosing Sandbox changes the environment that Utils
 * reports, so the @After method sets it back to DEVELOPMENT. That way later tests start from
 * DEVELOPMENT whatever this test switched to.
 */
package me.nortato.library.activities;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.nortato.library.AppTestBase;
import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16, settings: environment switch, locale, database export and version. */
public class SettingsActivityTest extends AppTestBase {

    @After
    public void developmentAgain() {
        // Runs after every test, even a failing one, so a switch made here cannot carry over into
        // the next test.
        Utils.setEnvironment(Constants.ApiLevel.DEVELOPMENT);
    }

    private static void tapRow(ListView list, int row) {
        // Builds the row's view from the adapter and clicks it, with both position and id set to
        // the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void settingsSwitchTheEnvironmentExportTheDatabaseAndShowTheVersion() {
        AboutActivity about = launch(AboutActivity.class);
        about.findViewById(R.id.about_version).performLongClick();
        SettingsActivity settings = follow(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("1.0 (1) build 1611251512", fragment.findPreference("pref_key_version").getSummary().toString());
        assertEquals("Development", fragment.findPreference("pref_key_switch_env").getSummary().toString());
        ListView rows = (ListView) fragment.getView().findViewById(android.R.id.list);

        // Row positions follow the preference screen's order; if a preference is added or moved,
        // these indexes point at the wrong rows.
        tapRow(rows, 2);
        assertEquals("Database exported", ShadowToast.getTextOfLatestToast());
        // Into the app's own folder, out of other apps' reach.
        String backup = "backup_" + NortatoApplication.getInstance().getDatabaseHelper().getDatabaseName();
        // The backup file is named "backup_" plus the database name, and it must exist under
        // getExternalFilesDir(null) but not under the shared external storage root.
        assertTrue(new File(settings.getExternalFilesDir(null), backup).exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), backup).exists());
        tapRow(rows, 1);
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        tapRow(rows, 0);
        ListView environments = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 1 of the dialog's list is Sandbox, and that same index is tapped next.
        assertEquals("Sandbox", environments.getAdapter().getItem(1));
        tapRow(environments, 1);
        // The list preference posts its dialog's dismiss to the decor view, which this host never runs: do it.
        ShadowDialog.getLatestDialog().dismiss();
        settle(100);
        assertEquals(Constants.ApiLevel.SANDBOX, Utils.getEnvironment());
        assertEquals("https://sandbox-api.venueapp.example/", Utils.getEnvironment().getApiAddress());
        // Switching both changes the environment's API address and sends the SWITCH_ENVIRONMENT
        // broadcast, which must be the first broadcast the application recorded.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0)
                .getAction().equals("me.nortato.library.SWITCH_ENVIRONMENT"));
    }
}
