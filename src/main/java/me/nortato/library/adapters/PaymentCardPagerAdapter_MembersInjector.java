/*
 * Fills PaymentCardPagerAdapter's injected field: the PagerAdapter injector runs on the instance
 * first, then bus is set from the provider. Instances come from create or the constructor, and
 * both take the two collaborators, asserted non-null.
 */
package me.nortato.library.adapters;

import android.support.v4.view.PagerAdapter;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into PaymentCardPagerAdapter after the PagerAdapter supertype members have been injected.
 */
public final class PaymentCardPagerAdapter_MembersInjector implements MembersInjector<PaymentCardPagerAdapter> {
  private final MembersInjector<PagerAdapter> supertypeInjector;
  private final Provider<Bus> busProvider;

  public PaymentCardPagerAdapter_MembersInjector(MembersInjector<PagerAdapter> supertypeInjector, Provider<Bus> busProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(PaymentCardPagerAdapter instance) {
    // Null targets are rejected before either injection step touches them.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Assigned after the supertype pass, so the subclass field is written last.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<PaymentCardPagerAdapter> create(MembersInjector<PagerAdapter> supertypeInjector, Provider<Bus> busProvider) {
    return new PaymentCardPagerAdapter_MembersInjector(supertypeInjector, busProvider);
  }
}
