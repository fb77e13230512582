/*
 * Shows one modifier category. setCategory stores the clamped minimum, passes the maximum to the
 * grid and picks the rule text from the two. isMinimumSelected compares the grid's checked count
 * with that minimum, and highlightMin draws attention to the rule when it is not met.
 */
package me.nortato.library.other.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.adapters.ModifierAdapter;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductModifier;

/**
 * One modifier category on the add product screen: its name, how many to choose and the grid of
 * its modifiers.
 */
public class ModifierCategoryLayout extends LinearLayout {

    private TextView name;
    private TextView rule;
    private ModifierGridView grid;
    /**
     * Zero until setCategory runs, so isMinimumSelected holds before then.
     */
    private int minimum;

    public ModifierCategoryLayout(Context context) {
        super(context);
        init();
    }

    public ModifierCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.modifier_category_layout, this);
        name = (TextView) findViewById(R.id.modifier_category_name);
        rule = (TextView) findViewById(R.id.modifier_category_rule);
        grid = (ModifierGridView) findViewById(R.id.modifier_grid);
    }

    public ModifierGridView getGrid() {
        return grid;
    }

    public void setAdapter(ModifierAdapter adapter) {
        grid.setAdapter(adapter);
    }

    public void setCategory(ModifierCategory category, ArrayList<ProductModifier> modifiers) {
        // A minimum above the number of modifiers could never be met.
        minimum = Math.min(category.getMinimum(), modifiers.size());
        int maximum = category.getMaximum();
        grid.setMaximum(maximum);
        name.setText(category.getName());
        // Examples: minimum 2 and maximum 2 choose exactly 2; 1 and 3 give a range; 2 with a
        // maximum of 0, or any maximum below the minimum, give at least 2; 0 and 3 give up to 3; 0
        // and 0 give optional. A minimum of 4 with three modifiers and a maximum of 3 becomes
        // exactly 3.
        if (minimum > 0 && maximum == minimum) {
            rule.setText(getResources().getString(R.string.modifier_choose, minimum));
        } else if (minimum > 0 && maximum > minimum) {
            rule.setText(getResources().getString(R.string.modifier_choose_range, minimum, maximum));
        } else if (minimum > 0) {
            rule.setText(getResources().getString(R.string.modifier_choose_at_least, minimum));
        } else if (maximum > 0) {
            rule.setText(getResources().getString(R.string.modifier_choose_up_to, maximum));
        } else {
            rule.setText(R.string.modifier_optional);
        }
    }

    public boolean isMinimumSelected() {
        return grid.getCheckedItemCount() >= minimum;
    }

    /** Shakes the rule line and flashes it in the warning colour. */
    public void highlightMin() {
        int normal = rule.getCurrentTextColor();
        int warning = ContextCompat.getColor(getContext(), R.color.modifier_min_warning);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rule, "translationX", 0, 24, -24, 16, -16, 8, -8, 0),
                ObjectAnimator.ofObject(rule, "textColor", new ArgbEvaluator(), normal, warning, warning, normal));
        set.setDuration(600);
        set.start();
    }
}
