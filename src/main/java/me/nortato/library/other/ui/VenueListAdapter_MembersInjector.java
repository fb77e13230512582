/*
 * A Dagger members injector for VenueListAdapter. It runs the supertype injector, then sets bus
 * from its provider; create builds one from those two collaborators.
 */
package me.nortato.library.other.ui;

import android.widget.BaseAdapter;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into VenueListAdapter after the BaseAdapter supertype members have been injected.
 */
public final class VenueListAdapter_MembersInjector implements MembersInjector<VenueListAdapter> {
  private final MembersInjector<BaseAdapter> supertypeInjector;
  private final Provider<Bus> busProvider;

  public VenueListAdapter_MembersInjector(MembersInjector<BaseAdapter> supertypeInjector, Provider<Bus> busProvider) {
    // These checks are asserts, so they run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(VenueListAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first and this class's field second.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get again; whether every call returns the same Bus depends on the
    // provider.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<VenueListAdapter> create(MembersInjector<BaseAdapter> supertypeInjector, Provider<Bus> busProvider) {
    return new VenueListAdapter_MembersInjector(supertypeInjector, busProvider);
  }
}
