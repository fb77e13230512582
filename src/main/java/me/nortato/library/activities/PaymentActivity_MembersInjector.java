/*
 * Fills PaymentActivity's injected members: BaseActivity's member injector runs on the instance
 * first, then the bus field is set from the provider. A null instance throws a
 * NullPointerException before either step runs. create only wraps the constructor.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into PaymentActivity after the BaseActivity supertype members have been injected.
 */
public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Bus> busProvider;

  public PaymentActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<Bus> busProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(PaymentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider again; whether every activity gets the same Bus depends on
    // how the provider is bound.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<PaymentActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<Bus> busProvider) {
    return new PaymentActivity_MembersInjector(supertypeInjector, busProvider);
  }
}
