/*
 * Sets or clears a product image given by an image URL.
 */
package me.nortato.library.views;

public interface CustomProductView {

    void setProductImage(String imageUrl);

    void unsetProductImage();
}
