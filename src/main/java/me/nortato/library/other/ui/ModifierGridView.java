package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The modifiers of one category. A tap toggles a cell's checked (activated) state before the item
 * click listener runs. With a maximum set, a tap past it first unchecks the earliest checked cell
 * through the same click path, so the listener hears about both. It measures to its full content
 * height, as it sits in a ScrollView.
 */
public class ModifierGridView extends GridView {

    private int maximum;
    private final List<Integer> checkedOrder = new ArrayList<>();

    public ModifierGridView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public ModifierGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public ModifierGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    /** Most cells checked at once; 0 means no limit. */
    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
        track(position, value);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // At the limit, a tap on an unchecked cell first unchecks the earliest checked one through
        // this same method, so the listener hears both taps. For example, with maximum 2 and cells
        // 3 then 5 checked, tapping 7 unchecks 3 first.
        if (maximum > 0 && !isItemChecked(position) && getCheckedItemCount() >= maximum && !checkedOrder.isEmpty()) {
            int earliest = checkedOrder.get(0);
            View earliestView = getChildAt(earliest - getFirstVisiblePosition());
            // The earliest cell has no view while scrolled away, so the new tap is dropped rather
            // than go past the limit.
            if (earliestView == null) {
                return false;
            }
            performItemClick(earliestView, earliest, getItemIdAtPosition(earliest));
        }
        boolean handled = super.performItemClick(view, position, id);
        // Read back after super, which toggles the state, so checkedOrder stays oldest first.
        track(position, isItemChecked(position));
        return handled;
    }

    private void track(int position, boolean checked) {
        // Integer.valueOf selects remove(Object), so this removes the position's value, not the
        // entry at that index.
        checkedOrder.remove(Integer.valueOf(position));
        if (checked) {
            checkedOrder.add(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets every row lay out, so the enclosing ScrollView does the
        // scrolling. The shift keeps the size within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
