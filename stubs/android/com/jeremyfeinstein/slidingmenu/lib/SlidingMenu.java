// Stand-in for jfeinstein's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served here): a
// small side menu laid over the activity's window. The menu slides in from the left over a dimmed
// backdrop; a tap on the backdrop closes it. Only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;

    private static final int DURATION = 250;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final View backdrop;
    private final FrameLayout behind;
    private int behindOffset;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setFitsSystemWindows(true);
        backdrop = new View(context);
        backdrop.setBackgroundColor(Color.argb(128, 0, 0, 0));
        backdrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind = new FrameLayout(context);
        behind.setClickable(true);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /** Lays the menu over the whole window of the activity. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slideStyle argument is ignored in this stub: the menu is only added as one more
        // child on top of the decor view, so the activity's content never moves. In jfeinstein's
        // SlidingMenu, SLIDING_WINDOW takes the decor view's content out, puts it inside the menu
        // and slides that content aside to show the menu behind it.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    /** Width in px of the content left uncovered at the right when the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void toggle() {
        if (menuShowing) {
            showContent(true);
        } else {
            showMenu(true);
        }
    }

    public void showMenu(boolean animate) {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        setVisibility(VISIBLE);
        bringToFront();
        if (openListener != null) {
            openListener.onOpen();
        }
        behind.animate().cancel();
        backdrop.animate().cancel();
        if (animate) {
            if (behind.getWidth() == 0) {
                behind.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
            } else if (behind.getTranslationX() == 0) {
                behind.setTranslationX(-behind.getWidth());
            }
            backdrop.setAlpha(0f);
            behind.animate().translationX(0).setDuration(DURATION).setListener(null);
            backdrop.animate().alpha(1f).setDuration(DURATION);
        } else {
            behind.setTranslationX(0);
            backdrop.setAlpha(1f);
        }
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        if (closeListener != null) {
            closeListener.onClose();
        }
        behind.animate().cancel();
        backdrop.animate().cancel();
        if (animate) {
            behind.animate().translationX(-behind.getWidth()).setDuration(DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!menuShowing) {
                                setVisibility(GONE);
                            }
                        }
                    });
            backdrop.animate().alpha(0f).setDuration(DURATION);
        } else {
            setVisibility(GONE);
        }
    }
}
