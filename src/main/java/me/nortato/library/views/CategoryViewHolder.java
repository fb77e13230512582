/*
 * Holds the views of one grid cell and binds a CategoryAdapter.LineItem to them. The constructor
 * injects the Bus through the application component and looks up its views; bindModel then fills
 * either the header or the product views. The width stays 0 until setWidth is called, and
 * bindModel applies it to product tiles, so it must be set before binding.
 */
package me.nortato.library.views;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.other.Utils;

/**
 * A line of the category grid: a sub-category header (category_bubble) or a square product tile
 * (individual_product). A tap on a product posts ProductClickEvent, a long press the same with
 * longClick set; products not taking orders are drawn faded.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * The injector writes this field directly, so it cannot be private.
     */
    @Inject Bus bus;

    private int width;
    private int position;
    private TextView header;
    private SimpleDraweeView image;
    private TextView name;
    private TextView price;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // Injection happens here, before any bind, because the click listeners post on this bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        // The header branch touches only header, and the product branch only the other three
        // views, so each layout needs to contain only its own views.
        header = (TextView) itemView.findViewById(R.id.top_level_cat);
        image = (SimpleDraweeView) itemView.findViewById(R.id.product_image);
        name = (TextView) itemView.findViewById(R.id.product_name);
        price = (TextView) itemView.findViewById(R.id.product_price);
    }

    /** Column width in px; product tiles take it as their width and their image's height. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void bindModel(CategoryAdapter.LineItem item) {
        if (item.isHeader) {
            header.setText(item.productCategory.getDesc());
            return;
        }
        final Product product = item.product;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = width;
        itemView.setLayoutParams(lp);
        ViewGroup.LayoutParams imageLp = image.getLayoutParams();
        // The image is kept square inside the tile's padding: for example, width 300 with 12 px
        // padding on each side gives an image height of 276.
        imageLp.height = width - itemView.getPaddingLeft() - itemView.getPaddingRight();
        image.setLayoutParams(imageLp);

        // Uri.parse throws on a null string, so a product without an image URL passes null
        // instead.
        Uri imageUri = product.getImageUrl() != null ? Uri.parse(product.getImageUrl()) : null;
        image.setImageURI(imageUri);
        // Alpha is set on both paths, so a recycled holder does not keep the fading of a previous
        // product.
        image.setAlpha(product.isOrdersAccepted() ? 1.0f : 0.25f);
        name.setText(product.getName());
        // The currency comes from the current venue, so a current venue must be set before
        // products are bound.
        price.setText(Utils.formatPrice(product.getPrice(), Venue.getCurrentVenue().getCurrencyCode()));

        // The listeners are replaced on every bind so that they capture the product being bound
        // now, not one from an earlier binding.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ProductClickEvent(product, false));
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                bus.post(new ProductClickEvent(product, true));
                // Returning true consumes the long press, so the same gesture does not also
                // deliver a plain click.
                return true;
            }
        });
    }
}
