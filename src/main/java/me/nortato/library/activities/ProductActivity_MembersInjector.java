/*
 * Fills ProductActivity's injected members in two steps: the supertype injector handles whatever
 * SlidingBaseAppCompatActivity declares, then the bus field receives a value from the Bus
 * provider. create builds the same injector as the constructor.
 */
package me.nortato.library.activities;

import me.nortato.library.other.slide.SlidingBaseAppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into ProductActivity after the SlidingBaseAppCompatActivity supertype members have been injected.
 */
public final class ProductActivity_MembersInjector implements MembersInjector<ProductActivity> {
  private final MembersInjector<SlidingBaseAppCompatActivity> supertypeInjector;
  private final Provider<Bus> busProvider;

  public ProductActivity_MembersInjector(MembersInjector<SlidingBaseAppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(ProductActivity instance) {
    // A null instance throws at once, so a partial injection can't happen.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The bus field is set last, after the supertype injector has returned.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<ProductActivity> create(MembersInjector<SlidingBaseAppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    return new ProductActivity_MembersInjector(supertypeInjector, busProvider);
  }
}
