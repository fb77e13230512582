/*
 * Stores a picture from the profile picture fragment's listener as the product image and shows it
 * on the view.
 */
package me.nortato.library.presenters;

import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.views.CustomProductView;

public class CustomProductPresenter extends Presenter<CustomProductView> implements ProfilePictureFragment.NewProfilePictureListener {

    /**
     * Recorded along with the path after a picture is chosen.
     */
    boolean imageUpdated = false;
    String updatedImagePath;

    @Override
    public void onNewProfilePictureSuccess(String imagePath) {
        view().setProductImage(imagePath);
        imageUpdated = true;
        updatedImagePath = imagePath;
    }
}
