/*
 * Shows an indeterminate progress dialog whose spinner is an AnimationDrawable set as the
 * background of an image in a custom layout, using the library dialog theme. The scale and dim
 * settings are only read in onCreate, so they must be set before the dialog is first shown. The
 * animation is started through a posted Runnable rather than directly inside onCreate.
 */
package me.nortato.library.other.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.nortato.library.R;

public class NortatoProgressDialog extends ProgressDialog {

    // ================================
    //        Object Variables
    // ================================

    private Integer mScale;
    /**
     * Null scale keeps the image size from the layout, and dimming stays on unless turned off.
     */
    private boolean mDimBackground = true;


    // ================================
    //        Object Methods
    // ================================

    public NortatoProgressDialog(Context context) {
        super(context, R.style.Theme_Dialog);
    }

    /**
     * Value is in pixels and is used for both width and height, so 120 gives a 120 by 120 image.
     */
    public void setScale(int scale) {
        mScale = scale;
    }

    public void setDimBackground(boolean dimBackground) {
        mDimBackground = dimBackground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIndeterminate(true);
        setContentView(R.layout.progress_dialog_layout);


        ImageView imageProgress = (ImageView) findViewById(R.id.imageProgress);
        if (mScale != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScale, mScale);
            imageProgress.setLayoutParams(layoutParams);
        }
        if (!mDimBackground) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // The cast requires the image's background to be an AnimationDrawable; any other drawable
        // throws a ClassCastException here.
        AnimationDrawable progressAnimation = (AnimationDrawable) imageProgress.getBackground();
        // Posting defers start() until the view's message queue runs it, after onCreate has
        // returned.
        imageProgress.post(startAnimation(progressAnimation));
    }

    public AnimStarter startAnimation(AnimationDrawable mAnim) {
        return new AnimStarter(mAnim);
    }

    // ================================
    //      Private Helper Classes
    // ================================

    private static class AnimStarter implements Runnable {

        final AnimationDrawable mAnim;

        public AnimStarter(AnimationDrawable anim) {
            super();
            mAnim = anim;
        }

        @Override
        public void run() {
            mAnim.start();
        }
    }


}
