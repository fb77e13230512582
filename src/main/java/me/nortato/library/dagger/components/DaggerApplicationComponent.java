/*
 * Implements ApplicationComponent by wiring one scoped Bus provider into per-class members
 * injectors. Builder collects the required ApplicationModule, build() checks it and calls the
 * private constructor, and initialize creates the Bus provider first and then each injector that
 * captures it. Each inject overload then hands its target to the matching injector, or to a no-op
 * injector for classes with nothing to receive. provideBus reads the same provider, so injected
 * fields and direct callers share one Bus.
 */
package me.nortato.library.dagger.components;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import me.nortato.library.activities.CustomProductActivity;
import me.nortato.library.activities.CustomProductActivity_MembersInjector;
import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.activities.LoginSelectionActivity_MembersInjector;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.MainActivity_MembersInjector;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.activities.PasswordActivity;
import me.nortato.library.activities.PasswordActivity_MembersInjector;
import me.nortato.library.activities.PaymentActivity;
import me.nortato.library.activities.PaymentActivity_MembersInjector;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProductActivity_MembersInjector;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.activities.ProfileActivity_MembersInjector;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.adapters.PaymentCardPagerAdapter_MembersInjector;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.adapters.ProfileCardsAdapter_MembersInjector;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.controllers.VenueListController_MembersInjector;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.dagger.modules.ApplicationModule_ProvideOttoBusFactory;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.OrderOptionsFragment_MembersInjector;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.NortatoSession_MembersInjector;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.slide.SidebarFragment;
import me.nortato.library.other.slide.SidebarFragment_MembersInjector;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.other.ui.VenueListAdapter;
import me.nortato.library.other.ui.VenueListAdapter_MembersInjector;
import me.nortato.library.views.CategoryViewHolder;
import me.nortato.library.views.CategoryViewHolder_MembersInjector;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * ScopedProvider caches the first Bus the factory returns, so every get() on this component
     * yields that same instance.
     */
    private Provider<Bus> provideOttoBusProvider;
    /**
     * Each injector is built once in initialize and reused for every inject call on its type.
     */
    private MembersInjector<LoginSelectionActivity> loginSelectionActivityMembersInjector;
    private MembersInjector<PasswordActivity> passwordActivityMembersInjector;
    private MembersInjector<MainActivity> mainActivityMembersInjector;
    private MembersInjector<PaymentActivity> paymentActivityMembersInjector;
    private MembersInjector<ProductActivity> productActivityMembersInjector;
    private MembersInjector<ProfileActivity> profileActivityMembersInjector;
    private MembersInjector<CustomProductActivity> customProductActivityMembersInjector;
    private MembersInjector<OrderOptionsFragment> orderOptionsFragmentMembersInjector;
    private MembersInjector<SidebarFragment> sidebarFragmentMembersInjector;
    private MembersInjector<ProfileCardsAdapter> profileCardsAdapterMembersInjector;
    private MembersInjector<VenueListAdapter> venueListAdapterMembersInjector;
    private MembersInjector<CategoryViewHolder> categoryViewHolderMembersInjector;
    private MembersInjector<NortatoSession> nortatoSessionMembersInjector;
    private MembersInjector<PaymentCardPagerAdapter> paymentCardPagerAdapterMembersInjector;
    private MembersInjector<VenueListController> venueListControllerMembersInjector;

    /**
     * The assert only runs when assertions are enabled; Builder.build has already refused a
     * missing module, so a builder reaching here always carries one.
     */
    private DaggerApplicationComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Builder is the only way to obtain an instance, since the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The raw MembersInjector casts on the no-op injectors fit a generic noOp() to each create
     * signature, which is why unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Must run first: every injector below captures this field's value at creation, so moving
        // it later would hand them null.
        this.provideOttoBusProvider =
                ScopedProvider.create(
                        ApplicationModule_ProvideOttoBusFactory.create(builder.applicationModule));
        // The no-op first argument is the supertype injector, meaning nothing is injected into
        // fields declared by the superclass before the Bus field is set.
        this.loginSelectionActivityMembersInjector =
                LoginSelectionActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.passwordActivityMembersInjector =
                PasswordActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.mainActivityMembersInjector =
                MainActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.paymentActivityMembersInjector =
                PaymentActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.productActivityMembersInjector =
                ProductActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.profileActivityMembersInjector =
                ProfileActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.customProductActivityMembersInjector =
                CustomProductActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.orderOptionsFragmentMembersInjector =
                OrderOptionsFragment_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.sidebarFragmentMembersInjector =
                SidebarFragment_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.profileCardsAdapterMembersInjector =
                ProfileCardsAdapter_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.venueListAdapterMembersInjector =
                VenueListAdapter_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        this.categoryViewHolderMembersInjector =
                CategoryViewHolder_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        // NortatoSession and VenueListController injectors take only the provider, with no supertype
        // injector.
        this.nortatoSessionMembersInjector =
                NortatoSession_MembersInjector.create(this.provideOttoBusProvider);
        // Same pattern as the other adapters, a no-op supertype injector plus the shared Bus
        // provider.
        this.paymentCardPagerAdapterMembersInjector =
                PaymentCardPagerAdapter_MembersInjector.create((MembersInjector) MembersInjectors.noOp(), this.provideOttoBusProvider);
        // Like NortatoSession, this injector takes only the provider.
        this.venueListControllerMembersInjector =
                VenueListController_MembersInjector.create(this.provideOttoBusProvider);
    }

    /**
     * Each inject method delegates to its prepared injector, which sets the target's Bus field
     * from the shared provider.
     */
    @Override
    public void inject(LoginSelectionActivity loginSelectionActivity) {
        loginSelectionActivityMembersInjector.injectMembers(loginSelectionActivity);
    }

    @Override
    public void inject(PasswordActivity passwordActivity) {
        passwordActivityMembersInjector.injectMembers(passwordActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(PaymentActivity paymentActivity) {
        paymentActivityMembersInjector.injectMembers(paymentActivity);
    }

    @Override
    public void inject(ProductActivity productActivity) {
        productActivityMembersInjector.injectMembers(productActivity);
    }

    @Override
    public void inject(ProfileActivity profileActivity) {
        profileActivityMembersInjector.injectMembers(profileActivity);
    }

    @Override
    public void inject(OrderActivity orderActivity) {
        // OrderActivity has no injector field; the no-op injector leaves the instance untouched,
        // so the call only satisfies the interface.
        MembersInjectors.<OrderActivity>noOp().injectMembers(orderActivity);
    }

    @Override
    public void inject(CustomProductActivity customProductActivity) {
        customProductActivityMembersInjector.injectMembers(customProductActivity);
    }

    @Override
    public void inject(OrderOptionsFragment orderOptionsFragment) {
        orderOptionsFragmentMembersInjector.injectMembers(orderOptionsFragment);
    }

    @Override
    public void inject(SidebarFragment sidebarFragment) {
        sidebarFragmentMembersInjector.injectMembers(sidebarFragment);
    }

    @Override
    public void inject(ProfileCardsAdapter profileCardsAdapter) {
        profileCardsAdapterMembersInjector.injectMembers(profileCardsAdapter);
    }

    @Override
    public void inject(OrderItemListAdapter orderItemListAdapter) {
        // No-op as well, so OrderItemListAdapter gets no Bus from this component.
        MembersInjectors.<OrderItemListAdapter>noOp().injectMembers(orderItemListAdapter);
    }

    @Override
    public void inject(VenueListAdapter venueListAdapter) {
        venueListAdapterMembersInjector.injectMembers(venueListAdapter);
    }

    @Override
    public void inject(CategoryViewHolder categoryViewHolder) {
        categoryViewHolderMembersInjector.injectMembers(categoryViewHolder);
    }

    @Override
    public void inject(NortatoSession nortatoSession) {
        nortatoSessionMembersInjector.injectMembers(nortatoSession);
    }

    @Override
    public void inject(LocationProvider locationProvider) {
        // No-op injection, so LocationProvider receives nothing here.
        MembersInjectors.<LocationProvider>noOp().injectMembers(locationProvider);
    }

    @Override
    public void inject(PaymentCardPagerAdapter paymentCardPagerAdapter) {
        paymentCardPagerAdapterMembersInjector.injectMembers(paymentCardPagerAdapter);
    }

    @Override
    public void inject(VenueListController venueListController) {
        venueListControllerMembersInjector.injectMembers(venueListController);
    }

    @Override
    public void inject(AppSettings appSettings) {
        // No-op injection, so AppSettings receives nothing here.
        MembersInjectors.<AppSettings>noOp().injectMembers(appSettings);
    }

    /**
     * Returns the cached Bus; the first call, or the first injection, creates it through the
     * module's factory.
     */
    @Override
    public Bus provideBus() {
        return provideOttoBusProvider.get();
    }

    /**
     * Holds the one required module until build(); setting it again replaces the earlier value.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;

        private Builder() {
        }

        /**
         * Fails with IllegalStateException when applicationModule(...) was never called, rather
         * than building a component whose Bus factory has no module.
         */
        public ApplicationComponent build() {
            if (applicationModule == null) {
                throw new IllegalStateException("applicationModule must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        /**
         * Rejects null at once with NullPointerException and returns this so calls can be chained
         * before build().
         */
        public Builder applicationModule(ApplicationModule applicationModule) {
            if (applicationModule == null) {
                throw new NullPointerException("applicationModule");
            }
            this.applicationModule = applicationModule;
            return this;
        }
    }
}
