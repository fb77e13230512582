/*
 * Fills CustomProductActivity's injected members. The FragmentActivity injector runs first, and
 * then a Bus taken from the provider is stored in the bus field on each call. create is a plain
 * factory for the constructor. The null checks are Java assertions, so they run only when
 * assertions are enabled.
 */
package me.nortato.library.activities;

import android.support.v4.app.FragmentActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomProductActivity_MembersInjector implements MembersInjector<CustomProductActivity> {
  private final MembersInjector<FragmentActivity> supertypeInjector;
  private final Provider<Bus> busProvider;

  public CustomProductActivity_MembersInjector(MembersInjector<FragmentActivity> supertypeInjector, Provider<Bus> busProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(CustomProductActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  public static MembersInjector<CustomProductActivity> create(MembersInjector<FragmentActivity> supertypeInjector, Provider<Bus> busProvider) {  
      return new CustomProductActivity_MembersInjector(supertypeInjector, busProvider);
  }
}
