/*
 * Builds and runs field injection for CategoryViewHolder; create is the static factory for it.
 * Every injectMembers call asks the provider again, so each holder gets whatever Bus instance the
 * provider's scope supplies.
 */
package me.nortato.library.views;

import android.support.v7.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Bus into CategoryViewHolder after the RecyclerView.ViewHolder supertype members have been injected.
 */
public final class CategoryViewHolder_MembersInjector implements MembersInjector<CategoryViewHolder> {
  private final MembersInjector<RecyclerView.ViewHolder> supertypeInjector;
  private final Provider<Bus> busProvider;

  public CategoryViewHolder_MembersInjector(MembersInjector<RecyclerView.ViewHolder> supertypeInjector, Provider<Bus> busProvider) {
    // These asserts run only with assertions enabled; otherwise a null is stored and fails later,
    // on use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(CategoryViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // This writes the package-visible field of the holder directly.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<CategoryViewHolder> create(MembersInjector<RecyclerView.ViewHolder> supertypeInjector, Provider<Bus> busProvider) {
    return new CategoryViewHolder_MembersInjector(supertypeInjector, busProvider);
  }
}
