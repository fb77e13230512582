/*
 * Carries out field injection for OrderOptionsFragment. create, or the constructor, captures the
 * Fragment supertype injector and a Bus provider. Each injectMembers call rejects a null instance,
 * runs the supertype injection first and then fills bus from the provider.
 */
package me.nortato.library.fragments;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into OrderOptionsFragment after the Fragment supertype members have been injected.
 */
public final class OrderOptionsFragment_MembersInjector implements MembersInjector<OrderOptionsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<Bus> busProvider;

  public OrderOptionsFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<Bus> busProvider) {
    // These asserts only run when assertions are enabled; otherwise null arguments are accepted
    // here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(OrderOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Must run before the bus assignment so that supertype members are filled first.
    supertypeInjector.injectMembers(instance);
    // Calls get() once per injection. Whether every instance receives the same Bus depends on how
    // the provider is bound.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<OrderOptionsFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<Bus> busProvider) {
    return new OrderOptionsFragment_MembersInjector(supertypeInjector, busProvider);
  }
}
