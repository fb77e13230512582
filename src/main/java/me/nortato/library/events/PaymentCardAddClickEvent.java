package me.nortato.library.events;

/**
 * Posted when the "add card" entry of a card list is tapped.
 */
public class PaymentCardAddClickEvent {
}
