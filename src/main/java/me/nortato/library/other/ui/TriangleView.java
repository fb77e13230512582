/*
 * Draws a filled triangle inside the padded area. The path is rebuilt only when the size changes,
 * and onDraw just paints the stored path.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import me.nortato.library.R;

/**
 * A clickable triangle pointing up (the quantity buttons); rotate it 180 degrees in the layout
 * (android:rotation) to point down.
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(ContextCompat.getColor(context, R.color.triangle));
        setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float right = w - getPaddingRight();
        // A quarter of the padded height is trimmed from the top and from the bottom, so the
        // triangle fills the middle half: h 40 with no padding gives top 10 and bottom 30.
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 4f;
        float bottom = h - getPaddingBottom() - (h - getPaddingTop() - getPaddingBottom()) / 4f;
        triangle.reset();
        // The apex sits at the horizontal centre and the base spans the full padded width.
        triangle.moveTo((left + right) / 2, top);
        triangle.lineTo(right, bottom);
        triangle.lineTo(left, bottom);
        triangle.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Padding read in onSizeChanged is used only there, so a padding change with no resize
        // keeps the earlier shape.
        canvas.drawPath(triangle, paint);
    }
}
