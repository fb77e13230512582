/*
 * Fills PasswordActivity's injected fields. injectMembers first runs the AppCompatActivity
 * injector on the instance, then sets bus by asking the provider for a Bus on each injection.
 */
package me.nortato.library.activities;

import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordActivity_MembersInjector
    implements MembersInjector<PasswordActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<Bus> busProvider;

  public PasswordActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    // These checks run only when Java assertions are enabled; otherwise null arguments are stored
    // unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(PasswordActivity instance) {
    // A null instance fails here, before either injector is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  public static MembersInjector<PasswordActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    return new PasswordActivity_MembersInjector(supertypeInjector, busProvider);
  }
}
