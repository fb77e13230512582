/*
 * A five-star rating view that inflates its own layout and binds its stars, label and colours with
 * ButterKnife. A tap on a star reads the rating from that star's tag. It then animates every star
 * up to the tapped one in a staggered wave and turns the rest grey. If a quip is set for that
 * rating it becomes the label text, and any set listener receives the rating.
 */
package me.nortato.library.other.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import me.nortato.library.R;

public class StarBar extends LinearLayout {

    // ================================
    //          Object Variables
    // ================================

    @Bind(R.id.stars_text)
    TextView quip;

    /**
     * The list follows the id order star1 to star5, so index i is compared with the rating.
     */
    @Bind({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    List<StarView> stars;

    @BindColor(R.color.grey_f7)
    int grey;
    @BindColor(R.color.branding_10_dark)
    int yellow;
    @BindColor(R.color.branding_10_light)
    int lightYellow;

    private OnStarClickListener listener;
    /**
     * Indexed by rating minus one, so quips[0] is the text for a one-star rating.
     */
    private String[] quips;

    // ================================
    //        Interface Definitions
    // ================================

    public interface OnStarClickListener {

        void onStarClick(int rating);

    }

    // ================================
    //         Constructors
    // ================================

    public StarBar(Context context) {
        super(context);
        initLayout();
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    // ================================
    //       Public Object Methods
    // ================================

    public void setQuips(String[] quips) {

        this.quips = quips;

    }

    public void setListener(OnStarClickListener listener) {

        this.listener = listener;

    }

    // ================================
    //       Private Object Methods
    // ================================

    private void initLayout() {

        // Inflating with this view as root attaches the layout as its child before binding, and
        // turning off child clipping lets stars scaled up to 1.3 times draw past their bounds.
        View v = inflate(getContext(), R.layout.star_bar_view, this);
        ButterKnife.bind(this, v);

        setClipChildren(false);
        setOrientation(VERTICAL);

    }

    @OnClick({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    void onStarClick(StarView view) {

        // Each star's tag must be a String holding its number, for example "3".
        int rating = Integer.parseInt((String) view.getTag());

        for (int i = 0; i < stars.size(); i++) {

            final StarView star = stars.get(i);

            // For a rating of 3, indices 0 to 2 animate with start delays of 0, 50 and 100 ms,
            // while indices 3 and 4 turn grey at once.
            if (i < rating) {

                int delay = i * 50;

                AnimatorSet anim = getAnimationSet(star);
                anim.setStartDelay(delay);
                anim.start();

            }
            else {

                star.setColour(grey);

            }

        }

        // With no quip array or no entry for this rating, the previous label text is kept.
        if (quips != null && quips[rating - 1] != null) {

            quip.setText(quips[rating - 1]);

        }

        if (listener != null) {

            listener.onStarClick(rating);

        }

    }

    private AnimatorSet getAnimationSet(StarView star) {

        // Each star scales 0.8, then 1.3, then 1.0, and goes from yellow to light yellow and back;
        // the "colour" property is driven through StarView's setColour, all over 300 ms.
        ObjectAnimator scaleXChanger = ObjectAnimator.ofFloat(star, "scaleX", 0.8F, 1.3F, 1.0F);
        ObjectAnimator scaleYChanger = ObjectAnimator.ofFloat(star, "scaleY", 0.8F, 1.3F, 1.0F);
        ObjectAnimator colourChanger = ObjectAnimator
                .ofObject(star, "colour", new ArgbEvaluator(), yellow, lightYellow, yellow);

        AnimatorSet animation = new AnimatorSet();
        animation.play(scaleXChanger).with(scaleYChanger).with(colourChanger);

        animation.setDuration(300);

        return animation;

    }

}
