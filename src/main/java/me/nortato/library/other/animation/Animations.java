/*
 * Fades views in or out over 300 ms with ViewPropertyAnimator. Each call first cancels the running
 * animation, and a cancelled fade-out never runs its end action, so a fade-in cannot be followed
 * by a stray hide.
 */
package me.nortato.library.other.animation;

import android.view.View;

/**
 * Simple view fades.
 */
public final class Animations {

    private static final int DURATION = 300;

    private Animations() {
    }

    public static void fadeIn(View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    public static void fadeOut(final View view) {
        view.animate().cancel();
        // Views that are already hidden are left as they are.
        if (view.getVisibility() != View.VISIBLE) return;
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }
}
