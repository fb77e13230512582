/*
 * Feeds a sectioned grid in which each LineItem is either a header, shown with the category bubble
 * layout, or a product cell. getItemViewType tells onCreateViewHolder which layout to inflate.
 * onCreateViewHolder also recomputes the column count and column width from the parent's width and
 * AppSettings. onBindViewHolder then reads those shared fields to give every item GridSLM layout
 * params tied to its section's first position, so binding depends on a holder having been created
 * first.
 */
package me.nortato.library.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.GridSLM;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.other.AppSettings;
import me.nortato.library.views.CategoryViewHolder;

/**
 * Main product adapter
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    /**
     * These three fields are overwritten on every onCreateViewHolder call, so binding uses the
     * parent width seen at the most recent holder creation.
     */
    private int parentWidth;
    private int columnCount;
    private int columnWidth;

    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_HEADER = 1;

    private List<LineItem> items = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list; a null argument leaves it empty.
     */
    public CategoryAdapter(List<LineItem> items){
        if(items != null){
            this.items.addAll(items);
        }
    }

    /**
     * Keeps the caller's list reference instead of copying it, and does not notify the adapter
     * itself. A null list makes getItemCount report 0.
     */
    public void setItems(List<LineItem> items){
        this.items = items;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Building view
        parentWidth = parent.getWidth();
        columnCount = AppSettings.getMenuColumns();
        // Integer division drops the remainder: a 1000px parent with 3 columns gives 333px
        // columns. columnCount must be non-zero here.
        columnWidth = parentWidth / columnCount;

        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_bubble, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_product, parent, false);
        }

        return new CategoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        // Get item
        LineItem item = items.get(position);

        // Get view
        View itemView = holder.itemView;

        // Set essential info
        holder.setWidth(columnWidth);
        holder.setPosition(position);

        // Set data
        holder.bindModel(item);

        // Set layout
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        lp.setSlm(GridSLM.ID);
        lp.setNumColumns(columnCount);
        lp.setColumnWidth(columnWidth);
        // Groups this item with the section whose header sits at sectionFirstPosition, so headers
        // and their products scroll as one block.
        lp.setFirstPosition(item.sectionFirstPosition);
        itemView.setLayoutParams(lp);

    }

    @Override
    public int getItemViewType(int position) {
        LineItem item = items.get(position);
        return (item.isHeader) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public static class LineItem {
        public int sectionFirstPosition;
        public boolean isHeader;
        public ProductCategory productCategory;
        public Product product;

        /**
         * Each constructor sets only one of product or productCategory, leaving the other null;
         * bindModel must read the one matching the item.
         */
        public LineItem(Product product, boolean isHeader, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.product = product;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        public LineItem(ProductCategory productCategory, boolean isHeader, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.productCategory = productCategory;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }

}
