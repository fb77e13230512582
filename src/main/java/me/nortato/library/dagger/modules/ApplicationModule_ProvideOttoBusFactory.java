/*
 * Factory that calls ApplicationModule.provideOttoBus on each get and passes the result on.
 */
package me.nortato.library.dagger.modules;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

/**
 * Factory for the Bus returned by ApplicationModule.provideOttoBus.
 */
public final class ApplicationModule_ProvideOttoBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOttoBusFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    // No caching here: each call asks the module, which builds a new Bus, so a single shared
    // instance has to come from whatever wraps this factory.
    Bus provided = module.provideOttoBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Bus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideOttoBusFactory(module);
  }
}
