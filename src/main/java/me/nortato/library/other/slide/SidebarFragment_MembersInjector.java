/*
 * Injects a SidebarFragment: the ListFragment supertype's members first, then bus from the
 * provider, with a new get call per injection. create only wraps the constructor.
 */
package me.nortato.library.other.slide;

import android.support.v4.app.ListFragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into SidebarFragment after the ListFragment supertype members have been injected.
 */
public final class SidebarFragment_MembersInjector implements MembersInjector<SidebarFragment> {
  private final MembersInjector<ListFragment> supertypeInjector;
  private final Provider<Bus> busProvider;

  public SidebarFragment_MembersInjector(MembersInjector<ListFragment> supertypeInjector, Provider<Bus> busProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored as
    // it is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(SidebarFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first, so this class's own field is set last.
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  public static MembersInjector<SidebarFragment> create(MembersInjector<ListFragment> supertypeInjector, Provider<Bus> busProvider) {
    return new SidebarFragment_MembersInjector(supertypeInjector, busProvider);
  }
}
