/*
 * Injects LoginSelectionActivity's dependencies for Dagger. injectMembers rejects a null instance,
 * runs the AppCompatActivity injector first, then sets the bus field from its provider. create is
 * the factory that wires both in.
 */
package me.nortato.library.activities;

import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into LoginSelectionActivity after the AppCompatActivity supertype members have been injected.
 */
public final class LoginSelectionActivity_MembersInjector implements MembersInjector<LoginSelectionActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<Bus> busProvider;

  public LoginSelectionActivity_MembersInjector(MembersInjector<AppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    // These asserts run only when assertions are enabled; otherwise a null slips through until
    // use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(LoginSelectionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Asks the provider on each injection. Whether every activity gets the same Bus depends on how
    // the binding is scoped.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<LoginSelectionActivity> create(MembersInjector<AppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    return new LoginSelectionActivity_MembersInjector(supertypeInjector, busProvider);
  }
}
