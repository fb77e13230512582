// Stand-in for SuperSLiM's com.tonicartos.superslim.LayoutManager (not served here): a small
// vertical layout for a RecyclerView of sections. A section's first item (or one marked isHeader)
// spans the width; the other items fill rows of GridSLM.LayoutParams' numColumns columns.
package com.tonicartos.superslim;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutManager extends RecyclerView.LayoutManager {

    private Rect[] frames = new Rect[0];
    private int contentHeight;
    private int scrollY;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        frames = new Rect[count];
        int y = 0;
        int rowHeight = 0;
        int col = 0;
        for (int p = 0; p < count; p++) {
            View v = recycler.getViewForPosition(p);
            addView(v);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            boolean header = lp.isHeader || lp.firstPosition == p;
            int columns = 1;
            int columnWidth = width;
            // The id given to setSlm is stored but never read in this stub: an item lays out as a
            // grid only when its params are GridSLM.LayoutParams. In SuperSLiM, the id passed to
            // setSlm is what picks a section's layout, such as LinearSLM or GridSLM.
            if (!header && lp instanceof GridSLM.LayoutParams) {
                GridSLM.LayoutParams g = (GridSLM.LayoutParams) lp;
                columns = Math.max(1, g.numColumns);
                columnWidth = g.columnWidth > 0 ? g.columnWidth : width / columns;
            }
            if (header || col >= columns) {
                y += rowHeight;
                rowHeight = 0;
                col = 0;
            }
            int childWidth = header ? width : columnWidth;
            v.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, childWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY),
                    lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int left = header ? 0 : col * columnWidth;
            frames[p] = new Rect(left, y, left + childWidth, y + h);
            if (header) {
                // Headers in this stub always scroll away with their section. SuperSLiM can keep a
                // section's header stuck at the top while the section scrolls, which this stub
                // never does.
                y += h;
            } else {
                rowHeight = Math.max(rowHeight, h);
                col++;
            }
            detachAndScrapView(v, recycler);
        }
        contentHeight = y + rowHeight;
        scrollY = Math.max(0, Math.min(scrollY, maxScroll()));
        fill(recycler);
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - visibleHeight());
    }

    private boolean isVisible(Rect frame) {
        return frame.bottom > scrollY && frame.top < scrollY + visibleHeight();
    }

    private void fill(RecyclerView.Recycler recycler) {
        boolean[] attached = new boolean[frames.length];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int p = getPosition(child);
            if (p < 0 || p >= frames.length || !isVisible(frames[p])) {
                removeAndRecycleView(child, recycler);
            } else {
                attached[p] = true;
                place(child, frames[p]);
            }
        }
        for (int p = 0; p < frames.length; p++) {
            if (!attached[p] && isVisible(frames[p])) {
                View v = recycler.getViewForPosition(p);
                addView(v);
                place(v, frames[p]);
            }
        }
    }

    private void place(View v, Rect frame) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        int w = Math.max(0, frame.width() - lp.leftMargin - lp.rightMargin);
        int h = Math.max(0, frame.height() - lp.topMargin - lp.bottomMargin);
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        int left = getPaddingLeft() + frame.left + lp.leftMargin;
        int top = getPaddingTop() + frame.top - scrollY + lp.topMargin;
        layoutDecorated(v, left, top, left + w, top + h);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newY = Math.max(0, Math.min(scrollY + dy, maxScroll()));
        int consumed = newY - scrollY;
        scrollY = newY;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        public boolean isHeader;
        int firstPosition = -1;
        int slm;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
            isHeader = source.isHeader;
            firstPosition = source.firstPosition;
            slm = source.slm;
        }

        public void setSlm(int id) {
            slm = id;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }
    }
}
