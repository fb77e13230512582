/*
 * Takes one logged-in customer through the profile screen, which is opened from the main screen's
 * side menu header. Each action is checked against both the local session and the record the
 * StubServer stores for that email. An invalid name must change nothing, while a valid save must
 * reach the server's first_name, last_name and contact_phone. The picture step chains gallery
 * pick, crop screen and upload by feeding each started intent's result back with receiveResult.
 * The test ends on the cards pager and logout.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17, profile: name and contact details saved to the server, picture upload, cards, logout. */
public class ProfileActivityTest extends AppTestBase {

    @Test
    public void profileSavesDetailsUploadsAPictureListsCardsAndLogsOut() throws Exception {
        logIn("ann@example.com", "secret123");
        launch(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        main.findViewById(R.id.main_menu_but).performClick();
        main.findViewById(R.id.sidebar_header).performClick();
        ProfileActivity profile = follow(ProfileActivity.class);
        assertEquals("Ann", ((EditText) profile.findViewById(R.id.profile_first_name)).getText().toString());

        // "1" fails the name check: the toast shows and the session customer keeps "Ann", so
        // nothing was saved locally.
        type(profile, R.id.profile_first_name, "1");
        profile.findViewById(R.id.profile_save_btn_text).performClick();
        assertEquals("Please enter a valid name", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("Ann", NortatoSession.getCurrentCustomer().getFirstName());

        type(profile, R.id.profile_first_name, "Annabel");
        type(profile, R.id.profile_last_name, "Smith");
        type(profile, R.id.profile_contact_phone, "07700900123");
        profile.findViewById(R.id.profile_save_btn_text).performClick();
        // The server's fields are read only after the success toast appears, so they are not
        // compared before the save has finished.
        waitFor("saved", () -> "Profile saved".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = StubServer.customer("ann@example.com");
        assertEquals("Annabel", stored.get("first_name").getAsString());
        assertEquals("Smith", stored.get("last_name").getAsString());
        assertEquals("07700900123", stored.get("contact_phone").getAsString());

        // A picture from the gallery, cropped, goes to the server.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 300 by 300 solid red bitmap is written as a quality-90 JPEG into the app's cache, so
        // the gallery result points at a real image file.
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        profile.findViewById(R.id.profile_from_gallery).performClick();
        // The gallery tap must start an ACTION_PICK intent; its result hands back the file's URI
        // as the intent data.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the pick result makes the profile start the crop screen next. That intent is
        // launched as CropPhotoActivity, and its result code and intent are passed back to the
        // profile.
        Intent cropIntent = shadowOf(profile).getNextStartedActivity();
        CropPhotoActivity crop = launch(CropPhotoActivity.class, cropIntent);
        crop.findViewById(R.id.crop_accept_button).performClick();
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload counts as done once the session customer has an image URL, and the server's
        // record must then hold image_thumb_url.
        waitFor("picture", () -> NortatoSession.getCurrentCustomer().getImageUrl() != null);
        assertTrue(StubServer.customer("ann@example.com").has("image_thumb_url"));

        // The cards pager starts with "add card", which opens the card screen.
        ViewPager cards = (ViewPager) profile.findViewById(R.id.profile_cards_list);
        // With no saved cards the adapter holds only the single "add card" page.
        assertEquals(1, cards.getAdapter().getCount());
        cards.getChildAt(0).performClick();
        assertEquals(CreditCardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.profile_logout_btn).performClick();
        // Logout both clears the session customer and finishes the profile screen.
        assertNull(NortatoSession.getCurrentCustomer());
        assertTrue(profile.isFinishing());
    }
}
