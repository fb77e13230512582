/*
 * Shows the current venue's product categories, one page per category, for the group picked in the
 * tab bar, loading them from the database on an IO thread and swapping them into the pager on the
 * main thread. A debounced page listener refreshes the settled category's products and the venue
 * status, and the search tab swaps in a one-page search adapter. Product clicks arrive over the
 * bus while the activity is started, and productClickEvent acts as a lock until AddProductActivity
 * returns or the click is rejected. The cart button opens the order status or a new order, and the
 * badge follows the venue's order on every resume. All Rx work goes into one CompositeSubscription
 * that onDestroy cancels.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.support.v4.view.RxViewPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.CategoryStatePagerAdapter;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.fragments.CategoryFragment;
import me.nortato.library.fragments.SearchFragment;
import me.nortato.library.fragments.modals.OrderAlreadySentModal;
import me.nortato.library.fragments.modals.RecommendVenueModalFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.venue.VenueHttp;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.ProductCartAnimation;
import me.nortato.library.other.helpers.BadgeHelper;
import me.nortato.library.other.slide.SlidingBaseAppCompatActivity;
import me.nortato.library.other.slide.SlidingMenuBuilderConcrete;
import me.nortato.library.other.tabs.TabsController;
import me.nortato.library.other.tabs.TabsControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.ViewBadger;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.ProductRepository;
import me.nortato.library.respositories.ProductRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/*
 * Shows the product categories of the current venue in a ViewPager with a tab indicator.
 * The products of each category are shown by CategoryFragments. Once a product is selected,
 * AddProductActivity is started.
 */
public class ProductActivity extends SlidingBaseAppCompatActivity implements TabsControllerImpl.TabClickListener {

    /**
     * Request code for AddProductActivity; onActivityResult plays the cart animation only when
     * this code comes back with RESULT_OK.
     */
    private static final int PRODUCT_ADDED = 104;

    private CategoryStatePagerAdapter categoryAdapter;
    protected TabsController tabsController;

    /**
     * The click being handled; while it is non-null, onProductClick ignores further clicks, and it
     * is cleared by the order-sent modal, by a product that can't be ordered, or by any activity
     * result.
     */
    private ProductClickEvent productClickEvent;
    /**
     * Injected in onCreate before use; registered in onStart and unregistered in onStop, so
     * product clicks are received only while the activity is started.
     */
    @Inject Bus bus;

    @BindColor(R.color.title_bar_menu_button) int basketColour;
    @BindColor(R.color.badge_background) int badgeBackgroundColour;
    @BindColor(R.color.badge_text) int badgeTextColour;

    @Bind(R.id.pager) public ViewPager viewPager;
    @Bind(R.id.indicator) TabPageIndicator categoryIndicatorBar;
    @Bind(R.id.cart_btn) ImageView cartImage;
    ProductRepository productRepository;
    OrderRepository orderRepository;
    @Bind(R.id.venue_title_product_text) AutoResizeTextView venueName;
    @Bind(R.id.tabs_layout) RelativeLayout tabsLayout;
    @Bind(R.id.product_animation_image) SimpleDraweeView animationImage;
    @Bind(R.id.prod_menu_but) MaterialMenuView sideBarToggleButton;
    @Bind(R.id.menu) LinearLayout menu;
    /**
     * Created in onCreate only when a venue exists, and reused by every setBadge call.
     */
    private ViewBadger badge;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * True while the search page is showing; onResume reopens the soft keyboard in that state.
     */
    private boolean isSearch = false;
    private List<ProductCategory> productCategories = new ArrayList<>();
    private SearchFragment searchFragment;
    private VenueRepositoryImpl venueRepository = new VenueRepositoryImpl();
    /**
     * Holds the latest order so it can decide whether the badge shows, what count it shows and
     * whether the cart bounces.
     */
    protected BadgeHelper badgeHelper = new BadgeHelper();
    private Venue venue;

    /**
     * Adapter with a single page: the constructor stores the fragment in the activity's
     * searchFragment field, so getItem hands back that same instance.
     */
    class SearchFragmentAdapter extends FragmentStatePagerAdapter {
        public SearchFragmentAdapter(FragmentManager fm, SearchFragment fragment) {
            super(fm);
            searchFragment = fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return getResources().getString(R.string.search);
        }

        @Override
        public SearchFragment getItem(int i) {
            return searchFragment;
        }
    }

    /**
     * Injection runs before the bus is used, and the layout is set before binding so the views
     * exist for bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        setContentView(R.layout.product_activity);
        ButterKnife.bind(this);
        productRepository = new ProductRepositoryImpl();
        orderRepository = new OrderRepositoryImpl();
        categoryAdapter = new CategoryStatePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(categoryAdapter);
        // Keeps one category page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // setViewPager reads the pager's adapter, so the adapter is set first.
        categoryIndicatorBar.setViewPager(viewPager);

        venue = venueRepository.getCurrentVenue();
        // With no current venue there is nothing to show, so the activity hands over to
        // SplashActivity and finishes without building the badge or menu, or listening to page
        // selections, which refresh the venue.
        if (venue == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            setupSwipeUpdateListener();
            loadVenue();
            // MULTIPLY tints the cart drawable with the title bar colour.
            cartImage.getDrawable().setColorFilter(basketColour, PorterDuff.Mode.MULTIPLY);
            badge = new ViewBadger(ProductActivity.this, cartImage);
            badge.setBadgeBackgroundColor(badgeBackgroundColour);
            badge.setTextColor(badgeTextColour);
            setSideBarOpenCloseListeners();
            // The launching intent's "animate" extra, false when absent, decides whether the menu
            // slides in.
            showContentUI(getIntent().getBooleanExtra("animate", false));
        }
    }

    /**
     * Builds a new tabs controller for the venue in the field, sets the title, and loads the
     * categories of the default tab; onCreate calls it, and so does onResume when the venue
     * changed.
     */
    private void loadVenue() {
            tabsController = new TabsControllerImpl(this, venue, tabsLayout);
            venueName.setText(venue.getName());
            showProductCategoriesForGroup(tabsController.getDefaultSelectedTab());
    }

    /**
     * Fetches the venue's order through a callback and shows, updates or hides the cart badge from
     * it.
     */
    private void setBadge() {
        orderRepository.getOrderForVenue(venue, new Callback<Order>() {
            @Override
            public void next(Order order) {
                badgeHelper.setOrder(order);
                if (badgeHelper.showBadge()) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setText(badgeHelper.getBasketSize());
                    // The position and margin are set only when the badge is first shown, and
                    // later calls just update the text.
                    if (!badge.isShown()) {
                        badge.setBadgePosition(ViewBadger.POSITION_TOP_RIGHT);
                        badge.setBadgeMargin(11, 3);
                        badge.show(true);
                    }
                    if (badgeHelper.animate()) {
                        Animation performAnimation = AnimationUtils.loadAnimation(ProductActivity.this, R.anim.bounce);
                        // A repeat count of 4 plays the bounce five times in all.
                        performAnimation.setRepeatCount(4);
                        cartImage.startAnimation(performAnimation);
                    }
                } else {
                    // The hide animation runs only if the badge is on screen, but the badge is
                    // made invisible in both cases.
                    if (badge.isShown()) {
                        badge.hide(true);
                    }
                    badge.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The cart is re-enabled and the sliding menu closed without animation each time the
        // activity returns to the front.
        super.onResume();
        cartImage.setEnabled(true);
        Utils.setCurrentMenuItem("MENU");
        slidingMenu().showContent(false);
        if (isSearch) Utils.showSoftKeyboard(this);
        // The venue is compared by reference, so a different Venue object makes the tabs and
        // categories reload even when it has the same id.
        if (Venue.getCurrentVenue() != venue) {
            venue = Venue.getCurrentVenue();
            loadVenue();
        }
        setBadge();
    }

    /**
     * Keeps the toggle icon in step with the sliding menu: a burger when closed, an arrow when
     * open.
     */
    private void setSideBarOpenCloseListeners() {
        slidingMenuBuilderBase.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                sideBarToggleButton.animateState(MaterialMenuDrawable.IconState.BURGER);
            }
        });
        slidingMenuBuilderBase.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                sideBarToggleButton.animateState(MaterialMenuDrawable.IconState.ARROW);
            }
        });
    }

    @OnClick(R.id.cart_btn)
    protected void cartClick() {
        if (venue.doesntAcceptOrders()) {
            new RecommendVenueModalFragment()
                    .setVenueName(venue.getName())
                    .setVenueId(venue.getId())
                    .show(getSupportFragmentManager());
        } else {
            orderRepository.getOpenOrderForVenue(venue, new Callback<Order>() {
                @Override
                public void next(Order result) {
                    startStatusActivity(result);
                }
            }, new Callback<Void>() {
                @Override
                public void next(Void ignore) {
                    startOrderActivity(true);
                }
            });
        }
    }

    private void startStatusActivity(Order order) {
        Intent intent = new Intent(ProductActivity.this, StatusActivity.class);
        // Both the order's getOrderID and its getId are passed, under "order" and "myorder".
        intent.putExtra("order", order.getOrderID());
        intent.putExtra("myorder", order.getId());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.fade_none);
    }

    /*
     * Once the page selection has settled, refreshes the products of the selected category
     * and the venue status.
     */
    private void setupSwipeUpdateListener() {
        // The 2000 ms debounce on the main thread means a quick run of swipes triggers one
        // refresh, for the page where the user stops. The subscription, and each refresh, is
        // added to subscriptions, so onDestroy cancels it.
        subscriptions.add(RxViewPager.pageSelections(viewPager)
                .debounce(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // instantiateItem returns the fragment the adapter already holds for that
                        // position, or creates it. A category is refreshed only while the pager holds
                        // categoryAdapter and the position is one of its pages: a late page of another
                        // group, or of search (SearchFragmentAdapter), is skipped.
                        if (viewPager.getAdapter() == categoryAdapter && position < categoryAdapter.getCount()) {
                            final CategoryFragment fragment = (CategoryFragment) categoryAdapter.instantiateItem(viewPager, position);
                            // fragment.refresh runs on the main thread for each item the update
                            // emits.
                            subscriptions.add(productRepository.updateProductsForVenueAndCategory(venue, fragment.getProductCategory())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            fragment.refresh();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    }));
                        }
                    // The venue status is refreshed on every settled selection, including search
                    // pages and positions whose category refresh was skipped.
                    VenueHttp.updateVenueStatus(venue, new Callback<String>() {
                        @Override
                        public void next(String status) {
                            venue.setStatus(status);
                        }
                    });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this stream, so page selections after it trigger no
                        // further refreshes.
                        throwable.printStackTrace();
                    }
                }));

    }

    @OnClick(R.id.prod_menu_but)
    protected void slidingMenuButtonClick() {
        slidingMenuBuilderBase.getSlidingMenu().toggle();
    }

    /**
     * Each time the window regains focus, the current tab is selected again through the tabs
     * controller.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.tabsController.selectTab(tabsController.getCurrentSelectedTab(), false, false);
        }
    }

    /**
     * Only cartClick passes true, which adds the slide-in transition.
     */
    private void startOrderActivity(boolean animate) {
        Intent i = new Intent(this, OrderActivity.class);
        i.putExtra("venue_id", venue.getId());
        startActivity(i);
        if (animate) {
            overridePendingTransition(R.anim.slide_in, R.anim.fade_none);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    /**
     * Back toggles the sliding menu instead of calling super, so the back key on its own never
     * closes this activity.
     */
    @Override
    public void onBackPressed() {
        slidingMenuBuilderBase.getSlidingMenu().toggle();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The cart is re-enabled here as in onResume; the "shouldAnimate" extra, false when
        // absent, swaps in the slide-out transition.
        super.onNewIntent(intent);
        cartImage.setEnabled(true);
        if (intent != null && intent.getBooleanExtra("shouldAnimate", false)){
            overridePendingTransition(R.anim.fade_none, R.anim.right_slide_out);
        }
    }

    /**
     * Tells the base activity which builder class sets up the sliding menu.
     */
    @Override
    public Class<?> setSlidingMenu() {
        return SlidingMenuBuilderConcrete.class;
    }

    @Override
    public boolean enableHomeIconActionSlidingMenu() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The cart animation is cleared before super.onDestroy, and cancelling the subscriptions
        // stops the debounced page listener, pending category loads and product updates.
        cartImage.clearAnimation();
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    /**
     * Loads the group's categories on an IO thread and applies them on the main thread, then
     * refreshes the venue status.
     */
    private void showProductCategoriesForGroup(int groupId) {
        Subscription s = ProductCategoryDb.getProductCategoriesForVenueAndGroup(venue, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ProductCategory>>() {
                    @Override
                    public void call(List<ProductCategory> result) {
                        productCategories = result;
                        // Detaching before the data changes and reattaching afterwards makes the
                        // pager drop its pages and build them again from the new categories, which
                        // also brings back categoryAdapter after search.
                        viewPager.setAdapter(null);
                        categoryAdapter.setProductCategories(productCategories);
                        categoryAdapter.notifyDataSetChanged();
                        viewPager.setAdapter(categoryAdapter);
                        categoryIndicatorBar.notifyDataSetChanged();
                        categoryIndicatorBar.invalidate();
                        // Search hides the indicator, so it is shown again here, and the pager
                        // returns to the first category.
                        categoryIndicatorBar.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        subscriptions.add(s);

        VenueHttp.updateVenueStatus(venue, new Callback<String>() {
            @Override
            public void next(String status) {
                venue.setStatus(status);
            }
        });

        // Only for group 4 are product modifiers also updated; nothing is done with the result,
        // and errors are only printed.
        if (groupId == 4) {
            Subscription recent = productRepository.updateProductModifiersForGroup(venue, groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            subscriptions.add(recent);
        }
    }

    private void showSearch() {
        // A placeholder category with id -1 and the description "Search" becomes the only entry in
        // productCategories.
        ProductCategory searchProductCategory = new ProductCategory();
        searchProductCategory.setDesc("Search");
        searchProductCategory.setId(-1l);

        productCategories = new ArrayList<>();
        productCategories.add(searchProductCategory);

        // The adapter currently set is told its data changed before the pager is given the search
        // adapter.
        viewPager.getAdapter().notifyDataSetChanged();
        Bundle args = new Bundle();
        // SearchFragment gets the venue id through its arguments.
        args.putInt("venue_id", venue.getId());
        SearchFragment s = new SearchFragment();
        s.setArguments(args);
        viewPager.setAdapter(new SearchFragmentAdapter(getSupportFragmentManager(), s));
        viewPager.setCurrentItem(0);
        categoryIndicatorBar.notifyDataSetChanged();
        categoryIndicatorBar.invalidate();
        // The indicator is hidden while search shows; showProductCategoriesForGroup makes it
        // visible again.
        categoryIndicatorBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRODUCT_ADDED && resultCode == RESULT_OK) {
            // The animation takes animationImage to the cart, using the click event that started
            // AddProductActivity.
            ProductCartAnimation animation = new ProductCartAnimation(animationImage, cartImage, productClickEvent);
            animation.animate();
        }
        productClickEvent = null;
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden on pause; onResume reopens it only while search is showing.
        super.onPause();
        Utils.hideKeyboard(this);
    }

    @Override
    public void onTabSelected(int groupId) {
        if (groupId != -1) {
            showProductCategoriesForGroup(groupId);
        }

        if (groupId == -1 && !isSearch) {
            showSearch();
            isSearch = true;
            Utils.showSoftKeyboard(this);
        } else if (isSearch) {
            isSearch = false;
        }
    }

    @Subscribe
    public void onProductClick(ProductClickEvent event) {
        if (productClickEvent == null) {
            productClickEvent = event;
            orderRepository.getOpenOrderForVenue(venue, new Callback<Order>() {
                @Override
                public void next(Order order) {
                    if (order != null &&
                            order.getOrderStatusId() >= 1 &&
                            order.getOrderStatusId() < 4) {
                        new OrderAlreadySentModal().show(getSupportFragmentManager());
                        productClickEvent = null;
                    } else {
                        startAddProductActivity();
                    }
                }
            }, new Callback<Void>() {
                @Override
                public void next(Void noOrdersFound) {
                    startAddProductActivity();
                }
            });
        }
    }

    private void startAddProductActivity() {
        // A long click opens the product even when it doesn't accept orders. Otherwise nothing
        // starts, and the click is released.
        if (productClickEvent.product.isOrdersAccepted() || productClickEvent.longClick) {
            Intent intent = new Intent(getApplicationContext(), AddProductActivity.class);
            intent.putExtra("id", productClickEvent.product.getId());
            intent.putExtra("longClick", productClickEvent.longClick);
            // The result comes back to onActivityResult under PRODUCT_ADDED, which releases the
            // click.
            startActivityForResult(intent, PRODUCT_ADDED);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        } else {
            productClickEvent = null;
        }
    }

    /**
     * Always makes the menu visible. When animating, it starts the menu at the screen height and
     * fully transparent, then slides it to its layout position while fading it in over 500 ms; for
     * example, on a 1920-pixel-high display it starts at y 1920.
     */
    private void showContentUI(boolean animate) {
        menu.setVisibility(View.VISIBLE);
        if (animate) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            menu.setY(size.y);
            menu.setAlpha(0);
            menu.animate().translationY(0).alpha(1)
                    .setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }
}
