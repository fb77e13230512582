package me.nortato.library.events;

import me.nortato.library.entities.product.Product;

/**
 * Posted when a product tile is tapped (longClick false) or long-pressed (longClick true).
 */
public class ProductClickEvent {

    public Product product;
    public boolean longClick;

    /**
     * Both fields are public and non-final; the product reference is stored as passed.
     */
    public ProductClickEvent(Product product, boolean longClick) {
        this.product = product;
        this.longClick = longClick;
    }
}
