/*
 * An order progress bar: a gradient fill over a rounded background, three status labels and a
 * tinted icon. The two-argument constructor reads colours, texts and the icon from StatusBar XML
 * attributes and applies them once. After that, setStatus shows only the label matching the order
 * status and picks the third label's text from the delivery method. It also sets the fill's layout
 * weight to 1, 2 or 3.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class StatusBar extends LinearLayout {

    /**
     * Only NEW, STARTED, READY and OUT_FOR_DELIVERY change the visible label or the weight; every
     * other code hides all labels and uses weight 1.
     */
    public static final int NEW = 1;
    public static final int STARTED = 2;
    public static final int READY = 3;
    public static final int CLOSED = 4;
    public static final int SCHEDULED = 5;
    public static final int PAYMENT_PENDING = 6;
    public static final int PAYMENT_DECLINED = 7;
    public static final int REFUNDED = 8;
    public static final int EPOS_SUBMITTED = 9;
    public static final int EPOS_REJECTED = 10;
    public static final int OUT_FOR_DELIVERY = 11;
    public static final int DELIVERY_FAILED = 12;


    // ================================
    //          Object Variables
    // ================================

    @Bind(R.id.status_bar)
    View statusBar;
    @Bind(R.id.status_bar_background)
    View statusBarBackground;
    @Bind(R.id.status_text1)
    TextView text1;
    @Bind(R.id.status_text2)
    TextView text2;
    @Bind(R.id.status_text3)
    TextView text3;
    @Bind(R.id.status_icon)
    ImageView icon;

    private int startColour, endColour;
    private int backgroundColour;
    private int textColour, iconColour;

    private VectorDrawableCompat iconDrawable;

    private String newText;
    private String startedText;
    private String readyText;
    private String dispatchedText;

    // ================================
    //         Constructors
    // ================================

    public StatusBar(Context context) {
        // This path only inflates and binds, so the attribute colours, texts and icon are not
        // applied.
        super(context);
        initLayout();
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initAttrs(attrs);

        setBarGradient();
        setBarBackground();
        setTextAndIconColour();
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyle) {
        // The style argument is dropped; construction is the same as the two-argument form.
        this(context, attrs);
    }

    // ================================
    //       Public Object Methods
    // ================================

    public void setStatus(String deliveryMethod, int orderStatus) {

        //Show text for reached status
        text1.setVisibility(orderStatus == NEW ? VISIBLE : INVISIBLE);
        text2.setVisibility(orderStatus == STARTED ? VISIBLE : INVISIBLE);
        text3.setVisibility((orderStatus == READY || orderStatus == OUT_FOR_DELIVERY) ? VISIBLE : INVISIBLE);

        // Case-sensitive substring test, so "DELIVERY" matches and gets the dispatched text; a
        // null method throws.
        if (deliveryMethod.contains("DELIVER")) {

            text3.setText(dispatchedText);

        }
        else {

            text3.setText(readyText);

        }

        //Weight based on status
        float weight;
        // For example STARTED gives weight 2, and READY and OUT_FOR_DELIVERY both give the full
        // weight of 3.
        switch (orderStatus) {
            case NEW:
                weight = 1;
                break;
            case STARTED:
                weight = 2;
                break;
            case READY:
                weight = 3;
                break;
            case OUT_FOR_DELIVERY:
                weight = 3;
                break;
            default:
                weight = 1;
                break;
        }

        // Zero width with a weight makes the parent size the fill from the weight; this replaces
        // any layout params from XML.
        LinearLayout.LayoutParams params = new LayoutParams(0,
                LayoutParams.MATCH_PARENT, weight);
        statusBar.setLayoutParams(params);

    }

    // ================================
    //       Private Object Methods
    // ================================

    private void initLayout() {

        View v = inflate(getContext(), R.layout.status_bar_view, this);
        ButterKnife.bind(this, v);

        setClipChildren(false);
        setOrientation(HORIZONTAL);

    }

    private void initAttrs(AttributeSet attrs) {

        // With no default style attribute or resource, values come only from the XML attributes
        // and the theme; a missing colour falls back to black and a missing string to null.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.StatusBar,
                0, 0);

        try {

            //Get the colours
            startColour     = a.getColor(R.styleable.StatusBar_sbStartColour, Color.BLACK);
            endColour       = a.getColor(R.styleable.StatusBar_sbEndColour, Color.BLACK);
            backgroundColour= a.getColor(R.styleable.StatusBar_sbBackgroundColour, Color.BLACK);
            textColour       = a.getColor(R.styleable.StatusBar_sbTextColour, Color.BLACK);
            iconColour      = a.getColor(R.styleable.StatusBar_sbIconColour, Color.BLACK);

            //Get the text
            newText     = a.getString(R.styleable.StatusBar_sbNewText);
            startedText = a.getString(R.styleable.StatusBar_sbStartedText);
            readyText   = a.getString(R.styleable.StatusBar_sbReadyText);
            dispatchedText = a.getString(R.styleable.StatusBar_sbDispatchedText);

            //Get the icon
            Resources resources = getContext().getResources();
            // The resource id is 0 when no sbIcon attribute is given.
            int resId = a.getResourceId(R.styleable.StatusBar_sbIcon, 0);

            iconDrawable = VectorDrawableCompat.create(resources, resId, null);

        }
        finally {

            // The recycle is in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();

        }

    }

    private void setBarGradient() {

        // The fill runs left to right from the start colour to the end colour, with the same 4 dp
        // corners as the background.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColour, endColour});
        drawable.setCornerRadius(Utils.dipToPx(4));
        statusBar.setBackgroundDrawable(drawable);

    }

    private void setBarBackground() {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Utils.dipToPx(4));
        drawable.setColor(backgroundColour);

        statusBarBackground.setBackgroundDrawable(drawable);

    }

    private void setTextAndIconColour() {

        text1.setTextColor(textColour);
        text2.setTextColor(textColour);
        text3.setTextColor(textColour);

        text1.setText(newText);
        text2.setText(startedText);
        // The third label starts with the ready text; setStatus may swap it for the dispatched
        // text.
        text3.setText(readyText);

        icon.setImageDrawable(iconDrawable);
        // SRC_ATOP paints the icon colour only over the icon's drawn pixels, keeping its shape and
        // transparency.
        icon.getDrawable().setColorFilter(iconColour,
                PorterDuff.Mode.SRC_ATOP);
    }

}
