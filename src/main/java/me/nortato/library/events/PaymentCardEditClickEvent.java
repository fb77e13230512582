package me.nortato.library.events;

/**
 * Posted when a stored card is tapped for editing; carries the card id.
 */
public class PaymentCardEditClickEvent {

    public int id;

    public PaymentCardEditClickEvent(int id) {
        this.id = id;
    }

    /**
     * Returns the public id field, which callers can also read directly.
     */
    public int getId() {
        return id;
    }
}
