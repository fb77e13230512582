/*
 * Sets NortatoSession's bus field to whatever the Bus provider returns each time members are
 * injected.
 */
package me.nortato.library.http.customer;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into NortatoSession; its supertype is Object, so there is no supertype injector.
 */
public final class NortatoSession_MembersInjector implements MembersInjector<NortatoSession> {
  private final Provider<Bus> busProvider;

  public NortatoSession_MembersInjector(Provider<Bus> busProvider) {
    // The assert is only checked when Java assertions are enabled; otherwise a null provider fails
    // later in injectMembers.
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(NortatoSession instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so it must stay non-private in NortatoSession; each call
    // takes a fresh value from the provider.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<NortatoSession> create(Provider<Bus> busProvider) {
    return new NortatoSession_MembersInjector(busProvider);
  }
}
