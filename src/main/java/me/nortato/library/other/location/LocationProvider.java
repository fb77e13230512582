package me.nortato.library.other.location;

/**
 * The device location's provider. ApplicationComponent names it for injection; nothing in the app
 * asks it for a location, so it has no members.
 */
public class LocationProvider {
}
