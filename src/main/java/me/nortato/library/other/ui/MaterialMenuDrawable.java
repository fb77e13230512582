/*
 * Keeps the current end points in one array. setIconState copies a state's row in at once, while
 * animateIconState interpolates linearly from the points as they are now to the target row over
 * DURATION milliseconds, invalidating on each frame. draw scales the 24x24 box to the smaller side
 * of the bounds and centres it.
 */
package me.nortato.library.other.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The title bar's menu icon: three lines that morph between a burger, a back arrow, a cross and a
 * tick. Each state is three line segments in a 24x24 box; a transition moves the end points.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    /**
     * The row index is the IconState ordinal, so the enum order and the rows must stay in step.
     * Each row is x1, y1, x2, y2 for three segments in turn.
     */
    private static final float[][] SHAPES = {
            {4, 6, 20, 6, 4, 12, 20, 12, 4, 18, 20, 18},
            {4, 12, 11, 5, 4, 12, 20, 12, 4, 12, 11, 19},
            {6, 6, 18, 18, 12, 12, 12, 12, 6, 18, 18, 6},
            {4, 13, 9, 18, 9, 18, 9, 18, 9, 18, 20, 7}
    };

    private static final int DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] points = new float[12];
    private ValueAnimator animator;

    public MaterialMenuDrawable(int colour, float strokeWidth) {
        paint.setColor(colour);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Starts in the BURGER state, ordinal 0.
        System.arraycopy(SHAPES[0], 0, points, 0, 12);
    }

    public void setIconState(IconState newState) {
        if (animator != null) {
            // Cancelling stops an older animation's listener from writing points after the jump.
            animator.cancel();
        }
        System.arraycopy(SHAPES[newState.ordinal()], 0, points, 0, 12);
        invalidateSelf();
    }

    public void animateIconState(IconState newState) {
        if (animator != null) {
            animator.cancel();
        }
        // A snapshot, so a transition started mid-animation continues from where the lines are
        // instead of jumping.
        final float[] from = points.clone();
        final float[] to = SHAPES[newState.ordinal()];
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                for (int i = 0; i < 12; i++) {
                    // At fraction 0.5, a coordinate going from 6 to 12 is drawn at 9.
                    points[i] = from[i] + (to[i] - from[i]) * f;
                }
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float scale = Math.min(b.width(), b.height()) / 24f;
        // Example: bounds 48 wide and 36 high at 0,0 give scale 1.5, dx 6 and dy 0, so an x of 4
        // is drawn at 12.
        float dx = b.left + (b.width() - 24 * scale) / 2;
        float dy = b.top + (b.height() - 24 * scale) / 2;
        for (int i = 0; i < 12; i += 4) {
            canvas.drawLine(dx + points[i] * scale, dy + points[i + 1] * scale,
                    dx + points[i + 2] * scale, dy + points[i + 3] * scale, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
