/*
 * Resizing happens in onLayout when the layout changed or a flag set by a text, size or
 * setTextSize change is pending. resizeText then steps the size down from maxTextSize one pixel at
 * a time until a StaticLayout of the text fits. It applies the result through super.setTextSize,
 * so the largest size is kept.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to a minimum size, until it fits its width, its maximum
 * line count and (when the height is fixed) its height. The size set in XML or by setTextSize is
 * the largest used.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * Stored in pixels, as getTextSize returns it.
     */
    private float maxTextSize;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        // requestLayout makes onLayout run, where the pending resize is done.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize) {
            needsResize = false;
            // Compound padding includes the padding and any compound drawables, leaving the space
            // the text itself can use.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || maxTextSize <= 0) {
            return;
        }
        // Only a WRAP_CONTENT height grows with the text; any other height, MATCH_PARENT included,
        // bounds it. Without layout params the height is not checked.
        boolean fixedHeight = getLayoutParams() != null
                && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT;
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: a maxTextSize of 30.5px and an 8sp minimum of 24px at density 3 try 30.5, 29.5,
        // down to 24.5. If none fits, size ends at 23.5 and the Math.max below applies 24.
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getLineCount() <= getMaxLines() && (!fixedHeight || layout.getHeight() <= height)) {
                break;
            }
            size -= 1;
        }
        if (size != getTextSize()) {
            // The super call leaves maxTextSize as it is, so later resizes can grow the text back.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
        }
    }
}
