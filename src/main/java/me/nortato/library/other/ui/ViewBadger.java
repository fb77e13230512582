/*
 * A TextView that becomes a badge by restructuring the target's parent at construction. The target
 * is replaced by a FrameLayout at the same index with the same layout params, and the target and
 * this badge are placed inside it. The setters only store colour, position and margins; show
 * applies them by building a rounded background and FrameLayout params, so setter changes take
 * effect on the next show.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge over a target view (after jgilfelt's BadgeView). The target is wrapped in a
 * FrameLayout that also holds the badge. isShown reports the badge's own shown state, set by show
 * and hide.
 */
public class ViewBadger extends TextView {

    /**
     * Values for setBadgePosition; show sends any value it does not match, including 2, to the top
     * right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;
    /**
     * ARGB fill used until setBadgeBackgroundColor changes it, read on each show.
     */
    private int badgeColour = 0xFFE53935;
    private boolean isShown;

    public ViewBadger(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 5 dp converted to px and truncated: density 2.75 gives 13 px.
        badgeMarginH = badgeMarginV = (int) (5 * density);
        int padding = (int) (5 * density);
        // Horizontal padding only; the height comes from the fixed size set in show.
        setPadding(padding, 0, padding, 0);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The target must already be attached to a ViewGroup parent; with no parent, group is null
        // and the next call throws.
        ViewGroup group = (ViewGroup) target.getParent();
        int index = group.indexOfChild(target);
        FrameLayout container = new FrameLayout(getContext());
        // The target is removed before the container is added, so the container takes its slot at
        // the same index and inherits its layout params.
        group.removeView(target);
        group.addView(container, index, lp);
        // The target fills the container, so the container takes the size the target had before.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added hidden and stays invisible until show is called.
        setVisibility(GONE);
        container.addView(this);
        group.invalidate();
    }

    public void setBadgeBackgroundColor(int colour) {
        badgeColour = colour;
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
    }

    public void show(boolean animate) {
        GradientDrawable background = new GradientDrawable();
        // A radius far above half the height fully rounds the ends, giving a circle or a pill.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        background.setColor(badgeColour);
        setBackgroundDrawable(background);
        // A fixed 20 dp height plus a 20 dp minimum width makes a short count a circle, while
        // longer text widens the badge into a pill.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        // Margins push the badge in from the corner its gravity anchors it to; the centre position
        // uses none.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
        // The badge is made visible before the fade-in starts, so the animation can be seen.
        setVisibility(VISIBLE);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        isShown = true;
    }

    public void hide(boolean animate) {
        if (animate) {
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(200);
            startAnimation(fadeOut);
        }
        setVisibility(GONE);
        // The flag turns false at once, whether or not the hide is animated.
        isShown = false;
    }

    @Override
    public boolean isShown() {
        return isShown;
    }
}
