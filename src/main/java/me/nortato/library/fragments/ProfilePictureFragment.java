/*
 * Uses three chained requests for results. The two public entry points store the listener and
 * start a gallery pick or a camera capture. onActivityResult sends a successful pick or capture to
 * startCrop, which opens CropPhotoActivity. A successful crop passes the returned "path" extra to
 * the listener. Any result other than RESULT_OK ends the chain without notifying the listener.
 * Each entry point overwrites the listener field, so only the most recent caller is notified.
 */
package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

import me.nortato.library.R;
import me.nortato.library.activities.CropPhotoActivity;

/**
 * Headless: picks a photo from the gallery or takes one with the camera, crops it in CropPhotoActivity and
 * hands the cropped file's path to the listener.
 */
public class ProfilePictureFragment extends Fragment {

    public interface NewProfilePictureListener {
        void onNewProfilePictureSuccess(String imagePath);
    }

    /**
     * The three request codes are distinct so that onActivityResult can tell which step has just
     * finished.
     */
    private static final int PICK_FROM_GALLERY = 301;
    private static final int PICK_FROM_CAMERA = 302;
    private static final int CROP_PHOTO = 303;

    private NewProfilePictureListener listener;

    public void getNewProfilePictureFromGallery(NewProfilePictureListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    public void getNewProfilePictureFromCamera(NewProfilePictureListener listener) {
        this.listener = listener;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
        // The grant flags let the camera app read and write the content URI passed in
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * The camera writes here, through the app's FileProvider; a fixed name so it survives the camera app
     * replacing this process.
     */
    private Uri getCameraUri() {
        File dir = new File(getActivity().getCacheDir(), "photos");
        // The result of mkdirs is ignored, which is harmless when the directory already exists.
        dir.mkdirs();
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // registered under that authority, or getUriForFile throws.
        return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider",
                new File(dir, "camera.jpg"));
    }

    private void startCrop(Uri uri) {
        Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
        // The URI string goes under the "path" key. For a camera capture it is the FileProvider
        // content URI, not a file path.
        intent.putExtra("path", uri.toString());
        startActivityForResult(intent, CROP_PHOTO);
        // Called right after starting the crop activity, so that activity opens with a slide-in
        // from the bottom instead of the default transition.
        getActivity().overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_FROM_GALLERY:
                if (data != null && data.getData() != null) {
                    startCrop(data.getData());
                }
                break;
            case PICK_FROM_CAMERA:
                // The camera result is not read from the returned intent. The same fixed URI is
                // built again, because getCameraUri always gives the same file.
                startCrop(getCameraUri());
                break;
            case CROP_PHOTO:
                // A null listener or null data drops the cropped result without any notice.
                if (listener != null && data != null) {
                    listener.onNewProfilePictureSuccess(data.getStringExtra("path"));
                }
                break;
        }
    }
}
