/*
 * Builds a star path whenever the size changes and paints it twice in onDraw, fill first and then
 * a thin outline. setColour changes only the fill and asks for a redraw, and the view is clickable
 * so a parent can attach click handling to it.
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
 * A five-pointed star filled with its colour (animated by StarBar through setColour) and outlined
 * so an unset star shows on a light background.
 */
public class StarView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fill.setColor(ContextCompat.getColor(context, R.color.grey_f7));
        outline.setStyle(Paint.Style.STROKE);
        // A stroke width equal to density is one dp, e.g. 2 px at density 2.
        outline.setStrokeWidth(getResources().getDisplayMetrics().density);
        outline.setColor(ContextCompat.getColor(context, R.color.star_outline));
        setClickable(true);
    }

    public void setColour(int colour) {
        fill.setColor(colour);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        star.reset();
        float cx = w / 2f;
        float cy = h / 2f;
        // The radius is reduced by the stroke width so the tips are not clipped; e.g. a 48 by 40
        // px view at density 2 gives 40 / 2 - 2 = 18 px.
        float outer = Math.min(w, h) / 2f - outline.getStrokeWidth();
        float inner = outer * 0.4f;
        // Ten vertices alternate between tip and notch, 36 degrees apart, starting at -90 degrees
        // so the first tip points straight up.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            // Every vertex moves down by a tenth of the outer radius, 1.8 px in the example above.
            float y = cy + (float) (r * Math.sin(angle)) + outer * 0.1f;
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill goes first so the outline stroke stays visible over the fill's edge.
        canvas.drawPath(star, fill);
        canvas.drawPath(star, outline);
    }
}
