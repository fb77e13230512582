/*
 * Collects the extra input a product needs before it goes into the cart: a photo, a message or
 * both, as chosen by the "addPhoto" and "addMessage" intent extras. A ProfilePictureFragment with
 * no view runs the gallery or camera flow and is handed the presenter, and setProductImage here
 * shows the resulting file. Message edits and new images both recompute whether anything required
 * is still missing and set the add-to-cart button's activated state. Pressing that button checks
 * again and either finishes with RESULT_OK or shakes the header of the missing section. The Bus is
 * registered only between onResume and onPause.
 */
package me.nortato.library.activities;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.squareup.otto.Bus;

import java.io.File;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.presenters.CustomProductPresenter;
import me.nortato.library.views.CustomProductView;

public class CustomProductActivity extends FragmentActivity implements CustomProductView {

    /**
     * Filled by the injector during onCreate, before onResume registers with it.
     */
    @Inject
    Bus bus;
    @Bind(R.id.container)
    View container;
    @Bind(R.id.picture_header)
    TextView imageHeader;
    @Bind(R.id.product_user_image_edit)
    SimpleDraweeView imageEdit;
    @Bind(R.id.message_header)
    TextView messageHeader;
    @Bind(R.id.product_message_edit)
    EditText messageEdit;
    @Bind(R.id.product_header)
    CardView header;
    @Bind(R.id.product_image_card)
    CardView imageCard;
    @Bind(R.id.product_message_card)
    CardView messageCard;
    @Bind(R.id.add_to_cart_btn_text)
    Button addToCartButtonText;

    /**
     * Created in onCreate and bound to this view until onDestroy; it is passed to the fragment
     * with each photo request.
     */
    private CustomProductPresenter presenter;
    private ProfilePictureFragment profilePictureFragment;
    /**
     * These two flags are fixed in onCreate from the intent extras and decide what
     * findMissingValueHeader() demands.
     */
    private boolean addImage = false;
    /**
     * Becomes true once setProductImage has shown a user-supplied picture.
     */
    private boolean hasImage = false;
    private boolean addMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_product_activity);

        // Injection runs before binding, so bus is set before any lifecycle callback uses it.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        ButterKnife.bind(this);

        presenter = new CustomProductPresenter();
        presenter.bindView(this);

        // Added without a view, so the fragment only drives the gallery and camera flows and
        // reports back through the presenter. A recreated screen reuses the one it restored.
        profilePictureFragment = (ProfilePictureFragment) getSupportFragmentManager().findFragmentByTag("ProfilePictureFragment");
        if (profilePictureFragment == null) {
            profilePictureFragment = new ProfilePictureFragment();
            getSupportFragmentManager().beginTransaction().add(profilePictureFragment, "ProfilePictureFragment").commit();
        }

        // Starts inactive, and the text and image callbacks turn it on once nothing required is
        // missing. The click handler runs its own check, so this state is only a visual cue.
        addToCartButtonText.setActivated(false);

        addImage = getIntent().getBooleanExtra("addPhoto", false);
        imageCard.setVisibility(addImage ? View.VISIBLE : View.GONE);
        String imageUrl = getIntent().getStringExtra("productImage");
        // Shows the product's own image until the user supplies one. This does not set hasImage,
        // so a required photo still counts as missing.
        imageEdit.setImageURI(Uri.parse(imageUrl));

        addMessage = getIntent().getBooleanExtra("addMessage", false);
        messageCard.setVisibility(addMessage ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the activity receives events only while it is
        // in the foreground.
        bus.register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @OnClick(R.id.product_from_gallery)
    void onNewPhotoFromGalleryClick() {
        profilePictureFragment.getNewProfilePictureFromGallery(presenter);
    }

    @OnClick(R.id.product_take_photo)
    void onNewPhotoFromCameraClick() {
        profilePictureFragment.getNewProfilePictureFromCamera(presenter);
    }

    @OnTextChanged(R.id.product_message_edit)
    void onMessageChanged() {
        // Runs on every change, so deleting the last character of a required message deactivates
        // the button again.
        addToCartButtonText.setActivated(findMissingValueHeader() == null);
    }

    @Override
    public void unsetProductImage() {
        imageEdit.setImageURI((Uri) null);
    }

    @Override
    public void setProductImage(String path) {

        Log.d("CustomerProductActivity", "setProductImage: " + path);

        File imageFile = new File(path);
        Uri imageUri = Uri.fromFile(imageFile);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The same path can be rewritten with a new picture, so it is evicted first to make Fresco
        // decode the file again instead of showing the cached copy.
        imagePipeline.evictFromCache(imageUri);
        imageEdit.setImageURI(imageUri);
        hasImage = true;
        addToCartButtonText.setActivated(findMissingValueHeader() == null);
    }

    // Returns the header of the first required value that is still missing, or null if all are present
    private View findMissingValueHeader(){

        View missingHeader = null;
        // True when the image is required but still missing.
        boolean imageMissing = !hasImage && addImage;
        // The image is checked first, so when both are missing the image header is returned. For
        // example, with addImage and addMessage true, no image and empty text, the result is
        // imageHeader; after an image is set it is messageHeader; after typing "hi" it is null.
        if(imageMissing)
            missingHeader = imageHeader;
        else {
            // A message counts as missing only if it is required and the field is empty;
            // whitespace counts as text.
            boolean messageMissing = (messageEdit.getText() == null || messageEdit.getText().length() == 0) && addMessage;
            if(messageMissing)
                missingHeader = messageHeader;
        }

        return missingHeader;
    }

    private void highlightMissingValue(View view) {
        int red = Color.RED;
        int grey = getResources().getColor(R.color.button_add_product);
        // Animates the header's text colour through setTextColor, so the view passed in must be a
        // TextView, as both headers are.
        ObjectAnimator colorFadeIn = ObjectAnimator.ofObject(view, "textColor", new ArgbEvaluator(), grey, red);
        ObjectAnimator colorFadeOut = ObjectAnimator.ofObject(view, "textColor", new ArgbEvaluator(), red, grey);
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "TranslationX", -25, 25, -20, 20, -15, 15, -10, 10, 0);
        colorFadeIn.setDuration(200);
        colorFadeOut.setDuration(100);
        shakeAnimator.setDuration(700);
        shakeAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The fade to red (200 ms) and the shake (700 ms) start together, and the fade back (100
        // ms) starts after both end, so the whole highlight takes about 800 ms.
        animatorSet.play(colorFadeOut).after(shakeAnimator).after(colorFadeIn);
        animatorSet.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are logged and not passed to super, so fragments such as
        // the picture fragment never see a cancelled request.
        if (resultCode != RESULT_OK) {
            NortatoLog.i(CustomProductActivity.class, "result not ok, request:" + requestCode);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.cancel_btn_icon)
    public void onCancelClick() {
        // Tells the caller that nothing was added.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.add_to_cart_btn_text)
    public void onAddtoOrderClick() {
        View v = findMissingValueHeader();
        if (v == null) {
            // Finishes with RESULT_OK and no data intent.
            setResult(RESULT_OK);
            finish();
        } else
            highlightMissingValue(v);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, so the presenter is detached before the activity is torn
        // down.
        presenter.unbindView(this);
        super.onDestroy();
    }
}
