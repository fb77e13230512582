/*
 * Carries one public visibility flag, set when the event is built.
 */
package me.nortato.library.events;

public class SpecialRequestFragmentVisibleEvent {

    public boolean visible;

    public SpecialRequestFragmentVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
