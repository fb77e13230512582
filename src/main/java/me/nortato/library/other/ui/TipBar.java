/*
 * Builds a row of equal-width tip buttons at construction, one per entry of Constants.TIP_LEVELS,
 * and keeps a single selected index. setTipLevel clamps the index, recolours every button and
 * chooses the quip line. A tap runs setTipLevel before the listener, so the listener sees the
 * level already shown. Quip arrays must be set before a level is shown, or the line stays empty.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import me.nortato.library.R;
import me.nortato.library.other.Constants;

/**
 * The tip choice on the status screen: one button per Constants.TIP_LEVELS rate (level 0 is no
 * tip) and a quip for the chosen level: quips for levels 1 to 3, a random level 4 quip for the top
 * level. A tap selects the level and tells the listener; setTipLevel only shows a level.
 */
public class TipBar extends LinearLayout {

    public interface OnTipClickListener {
        void onTipClick(int level);
    }

    private final TextView quip;
    private final TextView[] levels = new TextView[Constants.TIP_LEVELS.length];
    private OnTipClickListener listener;
    private String[] quips;
    private String[] level4Quips;
    /**
     * -1 means nothing has been shown yet; after any setTipLevel call the value lies between 0 and
     * levels.length - 1.
     */
    private int currentTipLevel = -1;
    private final Random random = new Random();

    public TipBar(Context context) {
        this(context, null);
    }

    public TipBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tip_bar_view, this);
        quip = (TextView) findViewById(R.id.tip_quip);
        LinearLayout row = (LinearLayout) findViewById(R.id.tip_levels);
        for (int i = 0; i < levels.length; i++) {
            // A final copy of i for the click listener, which runs later.
            final int level = i;
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(getResources().getDimensionPixelSize(R.dimen.tip_level_height));
            // Turns the rate into a percent label: a rate of 0.10 becomes 10 after the point move,
            // stripTrailingZeros gives 1E+1, and toPlainString prints it back as "10", so the
            // label is "10%".
            button.setText(Constants.TIP_LEVELS[i].movePointRight(2).stripTrailingZeros().toPlainString() + "%");
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTipLevel(level);
                    if (listener != null) {
                        listener.onTipClick(level);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally among all buttons.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            levels[i] = button;
        }
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    /** The level shown, or -1 before any is set. */
    public int getCurrentTipLevel() {
        return currentTipLevel;
    }

    public void setQuips(String[] quips) {
        this.quips = quips;
    }

    public void setLevel4Quips(String[] level4Quips) {
        this.level4Quips = level4Quips;
    }

    public void setTipLevel(int level) {
        // Out-of-range input is clamped: -3 becomes 0 and 9 becomes the top index.
        currentTipLevel = Math.max(0, Math.min(level, levels.length - 1));
        int selected = ContextCompat.getColor(getContext(), R.color.tip_selected);
        int selectedText = ContextCompat.getColor(getContext(), R.color.tip_selected_text);
        int text = ContextCompat.getColor(getContext(), R.color.tip_text);
        for (int i = 0; i < levels.length; i++) {
            // A background of 0 is transparent, so only the selected button shows a fill.
            levels[i].setBackgroundColor(i == currentTipLevel ? selected : 0);
            levels[i].setTextColor(i == currentTipLevel ? selectedText : text);
        }
        String line = "";
        // Level 4 takes a new random quip on every call, so selecting it again can change the
        // line. With no level 4 quips it falls through to quips[3] when that entry exists.
        if (currentTipLevel == 4 && level4Quips != null && level4Quips.length > 0) {
            line = level4Quips[random.nextInt(level4Quips.length)];
        } else if (currentTipLevel >= 1 && quips != null && currentTipLevel <= quips.length) {
            line = quips[currentTipLevel - 1];
        }
        quip.setText(line);
    }
}
