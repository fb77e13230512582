package me.nortato.library.other.helpers;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;

/**
 * Works out the cart badge: the number of items in the basket and whether it grew since the last
 * order given.
 */
public class BadgeHelper {

    private int basketSize = 0;
    private int previousBasketSize = 0;

    public void setOrder(Order order) {
        // The previous size is saved before recounting, so animate() compares with the preceding
        // setOrder. The first call compares with 0. A null order or item list counts as 0.
        previousBasketSize = basketSize;
        basketSize = 0;
        if (order != null && order.getBasketItems() != null) {
            for (OrderItem item : order.getBasketItems()) {
                basketSize += item.getQuantity();
            }
        }
    }

    public boolean showBadge() {
        return basketSize > 0;
    }

    public String getBasketSize() {
        return Integer.toString(basketSize);
    }

    /**
     * True only when the total quantity rose, for example from 2 to 3. An equal or smaller basket
     * gives false.
     */
    public boolean animate() {
        return basketSize > previousBasketSize;
    }
}
