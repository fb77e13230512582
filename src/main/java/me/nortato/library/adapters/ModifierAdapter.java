/*
 * Grid adapter for one modifier category. Each cell shows the modifier's description and, when its
 * price is non-zero, a "+" price in the current venue's currency. The activated state switches the
 * cell background to the category colour and both texts to the category text colour, through a
 * StateListDrawable built per inflated cell and a ColorStateList built once per adapter.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

/**
 * Cells of one modifier category's grid: the modifier's description and any extra price. A checked
 * (activated) cell takes the category's colour and text colour.
 */
public class ModifierAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ProductModifier> modifiers;
    private int colour;
    /**
     * Shared by each cell's name and price views: activated uses the category text colour, and any
     * other state falls back to R.color.modifier_text.
     */
    private ColorStateList textColours;

    public ModifierAdapter(Context context, ArrayList<ProductModifier> modifiers, int colour, int textColour) {
        this.context = context;
        this.modifiers = modifiers;
        this.colour = colour;
        // The empty state set matches every state, so it must come after state_activated, because
        // ColorStateList takes the first entry that matches.
        this.textColours = new ColorStateList(
                new int[][]{{android.R.attr.state_activated}, {}},
                new int[]{textColour, ContextCompat.getColor(context, R.color.modifier_text)});
    }

    @Override
    public int getCount() {
        return modifiers.size();
    }

    @Override
    public ProductModifier getItem(int position) {
        return modifiers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the modifier's own id, as hasStableIds promises, so ids must be unique within the
        // list.
        return modifiers.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Background and text colours are set only when a cell is inflated, since they depend on
        // this adapter's fixed colours and not on the position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.modifier_item, parent, false);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(colour));
            // Same first-match rule as the text colours: the catch-all empty state is added last.
            background.addState(new int[]{}, new ColorDrawable(ContextCompat.getColor(context, R.color.modifier_background)));
            view.setBackgroundDrawable(background);
            ((TextView) view.findViewById(R.id.modifier_name)).setTextColor(textColours);
            ((TextView) view.findViewById(R.id.modifier_price)).setTextColor(textColours);
        }
        ProductModifier modifier = modifiers.get(position);
        ((TextView) view.findViewById(R.id.modifier_name)).setText(modifier.getModifierDescription());
        TextView price = (TextView) view.findViewById(R.id.modifier_price);
        BigDecimal amount = modifier.getPrice();
        // A null or zero price hides the price view; for example 0.50 shows "+" and the formatted
        // amount, while 0.00 has signum 0 and shows nothing.
        if (amount != null && amount.signum() != 0) {
            price.setText("+" + Utils.formatPrice(amount, Venue.getCurrentVenue().getCurrencyCode()));
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }
        return view;
    }
}
