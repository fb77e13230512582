/*
 * Inflates a layout into this LinearLayout and wires three parts to it: a tick image, a title read
 * once from the layout's android:text, and a detail line that can be hidden. The checked look is
 * only an image swap and the view keeps no checked flag, so callers track the state and call
 * setChecked.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.nortato.library.R;

/**
 * One order option (collection, table, delivery): a tick box, the option's title (android:text in
 * the layout) and a detail line below it set with setText.
 */
public class OrderOptionCheckbox extends LinearLayout {

    private ImageView box;
    private TextView detail;

    public OrderOptionCheckbox(Context context) {
        this(context, null);
    }

    public OrderOptionCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderOptionCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.order_option_checkbox, this);
        box = (ImageView) findViewById(R.id.order_option_box);
        detail = (TextView) findViewById(R.id.order_option_detail);
        // Reads android:text from the XML attributes; when built from code with no attrs, getText
        // returns null and the title shows empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.order_option_title)).setText(a.getText(0));
        a.recycle();
        setClickable(true);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        box.setImageResource(checked ? R.drawable.checkbox_on : R.drawable.checkbox_off);
    }

    public void setText(String text) {
        detail.setText(text);
        // Null or empty text hides the detail line with GONE, so no blank line takes space under
        // the title.
        detail.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }
}
