/*
 * Shows the image named by the "path" extra in a square, fixed-ratio cropper and lets the user
 * rotate it. On accept, the crop is written as a JPEG into the external cache and its absolute
 * path is returned under "path" with RESULT_OK. The result starts as RESULT_CANCELED, so leaving
 * through close, back or a failed load reports a cancel. Every exit goes through closeActivity,
 * which plays the slide-out animation.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import me.nortato.library.R;
import me.nortato.library.fragments.modals.CropFailedModalFragment;
import me.nortato.library.other.ImageUtils;
import me.nortato.library.other.Utils;

public class CropPhotoActivity extends BaseActivity {

    @Bind(R.id.CropImageView)
    CropImageView cropImageView;

    @Bind(R.id.crop_rotate_button)
    ImageView rotateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        ButterKnife.bind(this);

        // Set before anything can fail, so every exit other than a successful crop returns a
        // cancel to the caller.
        setResult(RESULT_CANCELED);

        try {
            Bitmap bitmap = ImageUtils.decodeUri(getApplicationContext(), Uri.parse(getIntent().getStringExtra("path")), false, 200);
            // A fixed 1:1 ratio keeps the crop window square, so the saved image is always square.
            cropImageView.setAspectRatio(1,1);
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // If the image cannot be decoded, the screen closes at once and the cancel result
            // stands.
            closeActivity();
        }

        Utils.setDrawableTint(rotateButton, getResources().getColor(R.color.black));

    }

    @OnClick(R.id.crop_close_button)
    void onBackClick(){
        closeActivity();
    }

    @OnClick(R.id.crop_rotate_button)
    void onRotateClick(){
        // Each tap turns the image a quarter turn, so four taps bring it back to where it started.
        cropImageView.rotateImage(90);
    }

    @OnClick(R.id.crop_accept_button)
    void onCropClick(){
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Bitmap inImage = cropImageView.getCroppedImage();
            // Compresses as JPEG at quality 90 out of 100.
            inImage.compress(Bitmap.CompressFormat.JPEG, 90, os);
            byte[] bytes = os.toByteArray();

            // The file name is fixed, so each accepted crop overwrites the previous one in the
            // cache directory.
            File file = new File(getApplicationContext().getExternalCacheDir() + File.separator + "customer.jpg");
            file.createNewFile();
            // The stream is closed even when the write fails.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
            }
            Intent intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            closeActivity();
        }catch (Exception e){
            CropFailedModalFragment cropFailedModalFragment = new CropFailedModalFragment();
            // The screen stays open after a failure, so the user can try again or close it.
            cropFailedModalFragment.show(getSupportFragmentManager());
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    protected void closeActivity() {
        finish();
        // This call must follow finish() to replace the default exit animation with the slide-out.
        overridePendingTransition(R.anim.fade_none, R.anim.bottom_slide_out);
    }

}
