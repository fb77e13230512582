/*
 * Declares the Dagger component for the application's shared objects; ApplicationModule supplies
 * them, and each listed activity, fragment, adapter, view holder, session, controller and settings
 * class passes itself to its inject overload. The single exposed dependency is the Otto Bus, which
 * the singleton scope makes one instance per component. DaggerApplicationComponent below
 * implements it, and for OrderActivity, OrderItemListAdapter, LocationProvider and AppSettings its
 * inject methods use no-op injectors.
 */
package me.nortato.library.dagger.components;

import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

import me.nortato.library.activities.CustomProductActivity;
import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.activities.PasswordActivity;
import me.nortato.library.activities.PaymentActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.slide.SidebarFragment;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.other.ui.VenueListAdapter;
import me.nortato.library.views.CategoryViewHolder;

/**
 * Dagger Application Component. Injects the shared dependencies (such as the event bus)
 * into the classes listed below.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    /**
     * Each overload takes the concrete type, because Dagger resolves injection targets by the
     * declared parameter type; passing a subclass through a supertype overload only fills the
     * supertype's fields.
     */
    void inject(LoginSelectionActivity loginSelectionActivity);

    void inject(PasswordActivity passwordActivity);

    void inject(MainActivity mainActivity);

    void inject(PaymentActivity paymentActivity);

    void inject(ProductActivity productActivity);

    void inject(ProfileActivity profileActivity);

    void inject(OrderActivity orderActivity);

    void inject(CustomProductActivity customProductActivity);

    void inject(OrderOptionsFragment orderOptionsFragment);

    void inject(SidebarFragment sidebarFragment);

    void inject(ProfileCardsAdapter profileCardsAdapter);

    void inject(OrderItemListAdapter orderItemListAdapter);

    void inject(VenueListAdapter venueListAdapter);

    void inject(CategoryViewHolder categoryViewHolder);

    void inject(NortatoSession nortatoSession);

    void inject(LocationProvider locationProvider);

    void inject(PaymentCardPagerAdapter paymentCardPagerAdapter);

    void inject(VenueListController venueListController);

    void inject(AppSettings appSettings);

    /**
     * Lets code that is not injected fetch the same scoped Bus directly.
     */
    Bus provideBus();
}
