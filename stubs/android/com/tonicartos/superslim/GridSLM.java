// Stand-in for SuperSLiM's com.tonicartos.superslim.GridSLM (not served here): the grid section
// id and its layout parameters, read by the stand-in LayoutManager.
package com.tonicartos.superslim;

import android.view.ViewGroup;

/**
 * Unlike SuperSLiM's GridSLM, this lays out nothing; LayoutManager reads numColumns itself.
 */
public class GridSLM {

    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {

        int numColumns = 1;
        int columnWidth = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        LayoutParams(LayoutManager.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                numColumns = ((LayoutParams) source).numColumns;
                columnWidth = ((LayoutParams) source).columnWidth;
            }
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (other instanceof LayoutManager.LayoutParams) {
                return new LayoutParams((LayoutManager.LayoutParams) other);
            } else if (other instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) other);
            }
            return new LayoutParams(other);
        }

        public void setNumColumns(int columns) {
            numColumns = columns;
        }

        public void setColumnWidth(int width) {
            columnWidth = width;
        }
    }
}
