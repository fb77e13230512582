/*
 * Covers personalising a product. Choosing the photo and message modifiers turns the add button
 * into a step that opens CustomProductActivity. That screen picks a gallery picture and sends it
 * through CropPhotoActivity. Robolectric does not run started activities, so each hop is done by
 * hand. The started intent is launched, and the result goes back with receiveResult to the screen
 * that asked for it. The second test rebuilds the personalise screen from saved state and counts
 * its picture fragments.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import me.nortato.library.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, personalise a product: a photo from the gallery, cropped, and a message before the item is added. */
public class CustomProductActivityTest extends BasketTestBase {

    @Test
    public void aCakeGetsAGalleryPhotoCroppedAndAMessageThenGoesIntoTheBasket() throws Exception {
        ProductActivity menu = openVenue(3);
        AddProductActivity add = openProduct(menu, "Team Cake", false);
        tapModifier(modifiers(add, 0), 0); // Photo on top
        tapModifier(modifiers(add, 0), 1); // Message in icing
        // With both options chosen the add button reads PERSONALISE, and tapping it starts the
        // personalise screen instead of adding.
        assertEquals("PERSONALISE", text(add, R.id.add_to_cart_btn_text));
        tap(add.findViewById(R.id.add_to_cart_btn_text));
        Intent customIntent = waitForStarted(CustomProductActivity.class);
        // Launched from the captured intent, so it gets the same extras the add screen put in it.
        CustomProductActivity custom = launch(CustomProductActivity.class, customIntent);

        // Nothing given yet: the add is refused.
        tap(custom.findViewById(R.id.add_to_cart_btn_text));
        assertFalse(custom.isFinishing());

        tap(custom.findViewById(R.id.product_from_gallery));
        Intent pick = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a file URI to a PNG written into the cache directory.
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(custom))));
        Intent cropIntent = waitForStarted(CropPhotoActivity.class);
        CropPhotoActivity crop = launch(CropPhotoActivity.class, cropIntent);
        tap(crop.findViewById(R.id.crop_accept_button));
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        // The crop result carries a path to a non-empty file, the cropped picture.
        assertTrue(new File(cropped.getStringExtra("path")).length() > 0);
        // Passed back under the crop's own intent so the personalise screen matches it to its
        // request.
        shadowOf(custom).receiveResult(cropIntent, shadowOf(crop).getResultCode(), cropped);

        // The photo alone is not enough while a message is asked for.
        assertFalse(custom.findViewById(R.id.add_to_cart_btn_text).isActivated());
        ((EditText) custom.findViewById(R.id.product_message_edit)).setText("Go Stand 12");
        // Setting the message is enough to activate the button, with no further tap.
        assertTrue(custom.findViewById(R.id.add_to_cart_btn_text).isActivated());
        tap(custom.findViewById(R.id.add_to_cart_btn_text));
        assertTrue(custom.isFinishing());

        // The personalise result goes to the add screen under the intent it started, and the add
        // screen then finishes with RESULT_OK.
        shadowOf(add).receiveResult(customIntent, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        returnToMenu(menu, add);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Both chosen modifiers are stored; basket(4) reads the venue at list row 3.
        assertEquals(Collections.singletonList("Team Cake x1 [Photo on top, Message in icing]"), basket(4));
    }

    /** The picture the gallery hands back. */
    private static File picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.png");
        // A 400 by 300 bitmap filled with one colour and written as PNG, for which the quality
        // argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A recreated screen (a rotation) keeps the one picture fragment it restored. */
    @Test
    public void aRecreatedScreenKeepsOnePictureFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomProductActivity.class)
                .putExtra("productImage", "").putExtra("addPhoto", true).putExtra("addMessage", true);
        ActivityController<CustomProductActivity> custom = Robolectric.buildActivity(CustomProductActivity.class, intent).setup();
        Bundle state = new Bundle();
        // Saving state before tearing down gives the rebuilt screen fragments to restore.
        custom.saveInstanceState(state).pause().stop().destroy();
        CustomProductActivity again = Robolectric.buildActivity(CustomProductActivity.class, intent).setup(state).get();
        settle(100);
        int pictureFragments = 0;
        // The fragment list can hold null slots, which are skipped before the tag is compared.
        for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            if (fragment != null && "ProfilePictureFragment".equals(fragment.getTag())) pictureFragments++;
        }
        // Exactly one means the restored fragment was reused and no second one was added beside
        // it.
        assertEquals(1, pictureFragments);
    }
}
