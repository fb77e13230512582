/*
 * Flies a product image toward the cart icon once per instance. The image loads from the clicked
 * product's URL and every transform is reset. The offset between the two views' centres is then
 * measured on screen. A 600 ms accelerating animation moves, shrinks and half-fades the image,
 * then hides it and restores its position and scale. The three references are fixed at
 * construction, so each click needs a new instance.
 */
package me.nortato.library.other.animation;

import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.events.ProductClickEvent;

/**
 * Flies the added product's image from the middle of the screen onto the cart button, shrinking it,
 * then hides it.
 */
public class ProductCartAnimation {

    private static final int DURATION = 600;

    private final SimpleDraweeView animationImage;
    private final ImageView cartImage;
    private final ProductClickEvent event;

    public ProductCartAnimation(SimpleDraweeView animationImage, ImageView cartImage, ProductClickEvent event) {
        this.animationImage = animationImage;
        this.cartImage = cartImage;
        this.event = event;
    }

    public void animate() {
        // The click event is not kept across activity recreation; then there is nothing to show.
        if (event == null || event.product == null || animationImage == null || cartImage == null) return;

        String url = event.product.getImageUrl();
        animationImage.setImageURI(url == null ? null : Uri.parse(url));
        // Resetting before measuring keeps translation or scale left by a cut-short run from
        // shifting the measured start point.
        animationImage.animate().cancel();
        animationImage.setTranslationX(0);
        animationImage.setTranslationY(0);
        animationImage.setScaleX(1f);
        animationImage.setScaleY(1f);
        animationImage.setAlpha(1f);
        animationImage.setVisibility(View.VISIBLE);

        int[] from = new int[2];
        int[] to = new int[2];
        animationImage.getLocationOnScreen(from);
        cartImage.getLocationOnScreen(to);
        // Centre to centre: an image at x 100 that is 200 wide and a cart at x 900 that is 48 wide
        // give dx = 924 - 200 = 724.
        float dx = (to[0] + cartImage.getWidth() / 2f) - (from[0] + animationImage.getWidth() / 2f);
        float dy = (to[1] + cartImage.getHeight() / 2f) - (from[1] + animationImage.getHeight() / 2f);

        animationImage.animate()
                .translationX(dx)
                .translationY(dy)
                .scaleX(0.1f)
                .scaleY(0.1f)
                .alpha(0.5f)
                .setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE keeps the image's layout space; alpha stays at 0.5 until the
                        // next run sets it back to 1.
                        animationImage.setVisibility(View.INVISIBLE);
                        animationImage.setTranslationX(0);
                        animationImage.setTranslationY(0);
                        animationImage.setScaleX(1f);
                        animationImage.setScaleY(1f);
                    }
                });
    }
}
