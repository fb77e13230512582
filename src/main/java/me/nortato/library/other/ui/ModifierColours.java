package me.nortato.library.other.ui;

import android.content.res.TypedArray;
import android.graphics.Color;

import me.nortato.library.NortatoApplication;

/**
 * Colours of the modifier categories: entry index (wrapping round) of a colour array resource.
 */
public final class ModifierColours {

    private ModifierColours() {
    }

    public static int getColour(int index, int arrayRes) {
        TypedArray colours = NortatoApplication.getContext().getResources().obtainTypedArray(arrayRes);
        // Wraps round: with 6 colours, index 7 takes entry 1. The array must hold at least one
        // entry.
        int colour = colours.getColor(index % colours.length(), Color.BLACK);
        colours.recycle();
        return colour;
    }
}
