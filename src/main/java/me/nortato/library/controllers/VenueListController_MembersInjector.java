/*
 * Sets the bus field of a VenueListController from the provider; there is no supertype step, so
 * injectMembers is a null check followed by one assignment.
 */
package me.nortato.library.controllers;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into VenueListController; its supertype is Object, so there is no supertype injector.
 */
public final class VenueListController_MembersInjector implements MembersInjector<VenueListController> {
  private final Provider<Bus> busProvider;

  public VenueListController_MembersInjector(Provider<Bus> busProvider) {
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(VenueListController instance) {
    if (instance == null) {
      // A null target fails here with an explicit message instead of an unnamed
      // NullPointerException at the field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static MembersInjector<VenueListController> create(Provider<Bus> busProvider) {
    return new VenueListController_MembersInjector(busProvider);
  }
}
