/*
 * Owns one MaterialMenuDrawable with a white stroke 2dp wide. State calls pass straight through to
 * it, its bounds follow the view's size minus padding, and onDraw draws it.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A clickable view showing a MaterialMenuDrawable (white lines) inside its padding.
 */
public class MaterialMenuView extends View {

    private MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 2dp in pixels, which is 4 at density 2.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        drawable = new MaterialMenuDrawable(Color.WHITE, stroke);
        // With the view as callback, each invalidateSelf during an animation redraws the view.
        drawable.setCallback(this);
        setClickable(true);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void animateState(MaterialMenuDrawable.IconState state) {
        drawable.animateIconState(state);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Recognising the drawable lets its invalidation requests through to this view.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change the bounds are empty, so draw scales the icon to zero.
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
