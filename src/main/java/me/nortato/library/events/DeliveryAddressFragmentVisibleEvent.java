package me.nortato.library.events;

/**
 * Carries whether the delivery address fragment became visible (true) or hidden (false).
 */
public class DeliveryAddressFragmentVisibleEvent {

    /**
     * Public and non-final, so any holder of the event can change the value after it is posted.
     */
    public boolean visible;

    public DeliveryAddressFragmentVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
