/*
 * A dialog-style screen where the user picks a quantity and modifiers for one product and adds it
 * to the current order. onCreate loads the product on a background Task, then on the UI thread
 * either adds it at once or fills the views, animates them in and builds one
 * ModifierCategoryLayout per category. Grid clicks write into the shared modifierHolder, which
 * updatePrice and addItem both read, while orderItem holds the quantity. An add first checks that
 * the venue accepts orders and is open, may detour through CustomProductActivity, and then writes
 * the order on a worker thread before finishing with RESULT_OK or RESULT_CANCELED.
 */
package me.nortato.library.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nortato.library.R;
import me.nortato.library.adapters.ModifierAdapter;
import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.modals.RecommendVenueModalFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.helpers.ModifierHolder;
import me.nortato.library.other.modals.ModalController;
import me.nortato.library.other.modals.ModalControllerImpl;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.ModifierCategoryLayout;
import me.nortato.library.other.ui.ModifierColours;
import me.nortato.library.other.ui.ModifierGridView;
import me.nortato.library.other.ui.TriangleView;
import me.nortato.library.respositories.VenueRepositoryImpl;

public class AddProductActivity extends BaseActivity {

    @Bind(R.id.add_product_container)
    RelativeLayout container;

    @Bind(R.id.add_product_layout)
    RelativeLayout background;

    @Bind(R.id.product_info_icon)
    ImageView infoButton;

    @Bind(R.id.desc_info_txt)
    TextView productDescription;

    @Bind(R.id.product_name_txt)
    TextView productName;

    @Bind(R.id.product_quant_txt)
    TextView productQuantity;

    @Bind(R.id.product_price_txt)
    TextView productPrice;

    @Bind(R.id.mods_container)
    LinearLayout modifierCategoryHolder;

    @Bind(R.id.mods_scroll)
    ScrollView modifierScrollView;

    /**
     * This ripple wrapper receives the add click. The Button inside it, addToCartButtonText, shows
     * whether the minimums are met through its activated state, and its label switches between add
     * and personalise.
     */
    @Bind(R.id.add_to_cart_btn)
    MaterialRippleLayout addToCartButton;

    @Bind(R.id.add_to_cart_btn_text)
    Button addToCartButtonText;

    @Bind(R.id.buttons)
    LinearLayout buttons;

    @Bind(R.id.cancel_btn_icon)
    MaterialMenuView cancelIcon;

    @Bind(R.id.desc_info_fade)
    ImageView fade;

    @Bind(R.id.inc_btn)
    TriangleView increaseButton;

    @Bind(R.id.dec_btn)
    TriangleView decreaseButton;

    private Product product;
    /**
     * Stays empty and is only returned with RESULT_OK after a successful add.
     */
    private Intent responseIntent;
    private ModalController modalController;
    /**
     * Carries the chosen quantity from the start. The selected modifiers are copied into it only
     * in addItem; until then, updatePrice prices a temporary copy.
     */
    private OrderItem orderItem;
    /**
     * The last total shown. It is null before the first updatePrice, and equals(null) is false, so
     * the first price always plays the bounce animation.
     */
    private BigDecimal currentPrice;
    /**
     * Both values are in dp and are converted with Utils.dipToPx. The first caps the collapsed
     * description height; the second is subtracted from the container width when measuring the
     * text.
     */
    private static final int DESC_COLLAPSED_HEIGHT = 50;
    private static final int DESC_HORIZONTAL_MARGIN = 60;
    private boolean isInfoPanelExpanded = false;
    /**
     * Read from the "longClick" extra. When it is set, the quantity controls are hidden, the
     * bottom buttons are not animated in, and the screen never adds the item automatically.
     */
    private boolean didUserLongClickTheProduct;
    /**
     * Cleared when the description fits in three lines or fewer than two categories are shown;
     * after that, toggleInfoPanel does nothing.
     */
    private boolean isDescriptionCollapseEnabled = true;

    /**
     * Selected modifiers grouped by category. Grid clicks and default selections fill it;
     * updatePrice, checkIfCustomiseableProduct and addItem read it.
     */
    private ModifierHolder modifierHolder = new ModifierHolder();

    @Nullable
    private Venue venue;

    private VenueRepositoryImpl venueRepository = new VenueRepositoryImpl();
    /**
     * Set once CustomProductActivity returns, with any result, so that checkIfCustomiseableProduct
     * stops redirecting and the next addItem really adds.
     */
    private boolean isCustomised = false;
    /** Set when addItem starts adding, so a second tap cannot add the item again. */
    private boolean isItemAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.add_product_activity);
        ButterKnife.bind(this);
        modalController = new ModalControllerImpl();
        cancelIcon.setState(MaterialMenuDrawable.IconState.X);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of zero leaves the screen behind this window undimmed.
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        responseIntent = new Intent();

        didUserLongClickTheProduct = getIntent().getBooleanExtra("longClick", false);

        if (didUserLongClickTheProduct) {
            increaseButton.setVisibility(View.INVISIBLE);
            decreaseButton.setVisibility(View.INVISIBLE);
            productQuantity.setVisibility(View.INVISIBLE);
        }

        venue = Venue.getCurrentVenue();
        // The id extra defaults to -1 when absent. The continuation runs on
        // Task.UI_THREAD_EXECUTOR, so it may touch the views directly.
        ProductDb.getByIdWithActiveProductModifiersOnly(getIntent().getExtras().getInt("id", -1))
                .continueWith(new Continuation<Product, Void>() {
                    @Override
                    public Void then(Task<Product> task) throws Exception {
                        // A failed lookup or a null product shows modal 5 and closes the screen.
                        if (task.isFaulted() || task.getResult() == null) {
                            modalController.showModal(5);
                            finish();
                        } else {
                            product = task.getResult();
                            orderItem = new OrderItem(product);
                            // A normal tap on a product without active modifiers goes straight to
                            // exitAndAdd. animateActivityIntoView and the category loading are
                            // skipped.
                            if (!product.hasActiveProductModifiers() && !didUserLongClickTheProduct) {
                                exitAndAdd();
                            } else {
                                productName.setText(product.getName());
                                // A null or whitespace-only description hides both the info icon
                                // and the text, so setupDescription is never registered.
                                if (product.getDesc() == null || product.getDesc().trim().length() <= 0) {
                                    infoButton.setVisibility(View.GONE);
                                    productDescription.setVisibility(View.GONE);
                                } else {

                                    productDescription.setText(product.getDesc().trim());
                                    infoButton.setVisibility(View.VISIBLE);
                                    setupDescription();
                                }
                                // The animation and the first price are set at once. The
                                // categories then load asynchronously and add their default
                                // selections to the price as they arrive.
                                animateActivityIntoView();
                                updatePrice();
                                loadModifierCategories();
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void setupDescription() {

        // The container has no width until the first layout pass, so the measuring waits for it.
        // The listener removes itself, so it runs only once.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the deprecated removeGlobalOnLayoutListener exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    container.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                } else {
                    container.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }

                // Measuring at exactly the container width minus 60 dp, with unbounded height,
                // gives the number of lines the full text would wrap to.
                productDescription.measure(
                        View.MeasureSpec.makeMeasureSpec(container.getWidth() - Utils.dipToPx(DESC_HORIZONTAL_MARGIN), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Text of up to three lines is shown in full. Collapsing is switched off, and the
                // icon and fade are hidden.
                if (productDescription.getLineCount() <= 3) {
                    isDescriptionCollapseEnabled = false;
                    infoButton.setVisibility(View.GONE);
                    fade.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = productDescription.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    productDescription.setLayoutParams(params);
                }
            }
        });
    }

    private void animateActivityIntoView() {
        background.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        container.setScaleX(.1f);
        container.setScaleY(.1f);
        container.setAlpha(0);
        // The card zooms from 10% size and zero alpha to full over 700 ms, and the overshoot
        // interpolator makes it pop slightly past full size.
        container.animate().scaleX(1).scaleY(1).alpha(1).setDuration(700).setInterpolator(new AnticipateOvershootInterpolator());
        if (!didUserLongClickTheProduct) {
            // The bottom buttons start 60 dp lower and slide up after a 300 ms delay. In
            // long-click mode this method neither shows nor moves them.
            buttons.setTranslationY(Utils.dipToPx(60));
            buttons.setVisibility(View.VISIBLE);
            buttons.animate().translationY(0).setStartDelay(300).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    @OnClick(R.id.inc_btn)
    void upButtonClick() {
        // The quantity is capped at 99. At 98 a tap raises it to 99, and the next tap only shows
        // the red toast.
        if (orderItem.getQuantity() < 99) {
            orderItem.addQuantity();
            productQuantity.setText(Utils.minTwoDigits(orderItem.getQuantity()));
            updatePrice();
        } else {
            Utils.showRedToast(this, R.string.intervention);
        }
    }

    @OnClick(R.id.dec_btn)
    void downButtonClick() {
        // The quantity never drops below 1; a tap at 1 is ignored without any message.
        if (orderItem.getQuantity() > 1) {
            orderItem.subQuantity();
            productQuantity.setText(Utils.minTwoDigits(orderItem.getQuantity()));
            updatePrice();
        }
    }

    @OnClick(R.id.add_to_cart_btn)
    void addClick() {

        // Every child of the holder is a ModifierCategoryLayout. The first category below its
        // minimum is highlighted, scrolling to it first if needed, and the add is aborted.
        for (int i = 0; i < modifierCategoryHolder.getChildCount(); i++) {
            ModifierCategoryLayout category = (ModifierCategoryLayout)
                    modifierCategoryHolder.getChildAt(i);

            if (!category.isMinimumSelected()) {
                if (isViewVisible(category)) {
                    category.highlightMin();
                } else {
                    scrollToCategoryAndHighlight(category);
                }

                return;
            }
        }
        // All minimums are met here. A venue that does not accept orders only gets the
        // recommendation modal, and the screen stays open.
        if (venue.doesntAcceptOrders()) {
            showRecommendVenueModal(venue);


        } else {
            // The open check reports back through a callback. A closed venue shows the closed
            // modal without finishing, unlike the same path in exitAndAdd.
            venueRepository.checkCurrentVenueStatus(new Callback<Boolean>() {
                @Override
                public void next(Boolean open) {
                    if (open) {
                        addItem();
                    } else {
                        new VenueClosedModalFragment().show(getSupportFragmentManager());
                    }
                }



            });
        }
    }

    /**
     * Compares the scroll view's visible rectangle with the category's position. The strict
     * comparisons count a category that touches or crosses an edge as not visible. For example,
     * with a visible range of 0 to 800, a category at y 700 with height 200 ends at 900, so it is
     * scrolled to.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        modifierScrollView.getDrawingRect(scrollBounds);

        float top = view.getY();
        float bottom = top + view.getHeight();

        return scrollBounds.top < top && scrollBounds.bottom > bottom;
    }

    private void scrollToCategoryAndHighlight(final ModifierCategoryLayout view) {
        // Posting delays the scroll until pending layout work on the view's queue has run.
        // highlightMin is called as soon as the smooth scroll starts, not when it ends.
        modifierScrollView.post(new Runnable() {
            @Override
            public void run() {
                modifierScrollView.smoothScrollTo(0, view.getTop());
                view.highlightMin();
            }
        });
    }

    @OnClick({R.id.add_product_layout, R.id.cancel_btn})
    void cancelClick() {
        finish();
        // overridePendingTransition must follow finish to replace the exit animation with a
        // fade-out.
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    @OnClick({R.id.info_click_area, R.id.desc_info_txt})
    void toggleInfoPanel() {
        if (isDescriptionCollapseEnabled) {

            // To expand, the text is measured with unbounded height; to collapse, with at most 50
            // dp. The layout height is then animated from the current height to that measured
            // height on every frame.
            int currentHeight = productDescription.getHeight();

            productDescription.measure(
                    View.MeasureSpec.makeMeasureSpec(container.getWidth() - Utils.dipToPx(DESC_HORIZONTAL_MARGIN), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(isInfoPanelExpanded ? Utils.dipToPx(DESC_COLLAPSED_HEIGHT) : 0, isInfoPanelExpanded ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED));

            ValueAnimator animator = ValueAnimator.ofInt(currentHeight, productDescription.getMeasuredHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = productDescription.getLayoutParams();
                    layoutParams.height = value;
                    productDescription.setLayoutParams(layoutParams);
                }
            });

            animator.start();

            // The fade overlay comes back when the text collapses and fades out when it expands.
            // The flag is flipped only after the animation has been started.
            if (isInfoPanelExpanded) Animations.fadeIn(fade);
            else Animations.fadeOut(fade);

            isInfoPanelExpanded = !isInfoPanelExpanded;
        }
    }

    private void loadModifierCategories() {

        ModifierCategoryDb.getModifierCategoriesWithProductModifiersForProduct(product)
                .continueWith(new Continuation<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>, Void>() {
                    @Override
                    public Void then(Task<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>> task) throws Exception {
                        if (task.isFaulted()) {
                            NortatoLog.e(AddProductActivity.class, "Error Loading Modifier Categories For Product");
                            task.getError().printStackTrace();
                            // As for a failed product lookup: the product is not offered without
                            // its modifiers.
                            modalController.showModal(5);
                            finish();
                        } else {
                            LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> modifierCategories = task.getResult();
                            // An empty category map on a normal tap adds the item at once, just
                            // like a product without active modifiers in onCreate.
                            if (modifierCategories.isEmpty() && !didUserLongClickTheProduct) {
                                exitAndAdd();
                            } else {
                                int categoryCount = 0;
                                for (Map.Entry<ModifierCategory, ArrayList<ProductModifier>> entry : modifierCategories.entrySet()) {
                                    final ModifierCategory modifierCategory = entry.getKey();
                                    final ArrayList<ProductModifier> productModifiers = entry.getValue();

                                    // Categories with no modifiers are skipped and do not advance
                                    // categoryCount, so colours follow the position on screen.
                                    // With an empty category A followed by B, B gets colour index
                                    // 0.
                                    if (!productModifiers.isEmpty()) {

                                        int modifierColour = ModifierColours.getColour(categoryCount, R.array.modifiers);
                                        int modifierTextColour = ModifierColours.getColour(categoryCount, R.array.modifiers_text);

                                        ModifierCategoryLayout modifierCategoryLayout =
                                                createModifierCategoryLayout(modifierCategory, productModifiers, modifierColour, modifierTextColour);

                                        modifierCategoryHolder.addView(modifierCategoryLayout);
                                        categoryCount++;
                                    }
                                }
                                // With fewer than two categories shown, a non-null description is
                                // always shown at full height, whatever its line count.
                                if (product.getDesc() != null && categoryCount < 2) {
                                    isDescriptionCollapseEnabled = false;
                                    infoButton.setVisibility(View.GONE);
                                    fade.setVisibility(View.GONE);
                                    ViewGroup.LayoutParams params = productDescription.getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    productDescription.setLayoutParams(params);
                                }
                                // Sets the button's initial state from the default selections just
                                // added.
                                checkMinimums();
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private ModifierCategoryLayout createModifierCategoryLayout(final ModifierCategory modifierCategory,
                                                          final ArrayList<ProductModifier> productModifiers,
                                                          int modifierColour, int modifierTextColour) {
        ModifierCategoryLayout modifierLayout = new ModifierCategoryLayout(this);

        ModifierGridView modifierGridView = modifierLayout.getGrid();

        ModifierAdapter adapter = new ModifierAdapter(this, productModifiers, modifierColour, modifierTextColour);

        modifierLayout.setAdapter(adapter);

        modifierLayout.setCategory(modifierCategory, productModifiers);

        // Each default modifier is checked in the grid at its index in the list and added to
        // modifierHolder, and updatePrice runs after each one.
        for (ProductModifier modifier : productModifiers) {
            if (modifier.isSelectedByDefault()) {
                modifierGridView.setItemChecked(productModifiers.indexOf(modifier), true);
                modifierHolder.addModifier(modifierCategory, modifier);
                updatePrice();
            }
        }

        modifierGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductModifier productModifier = (ProductModifier) parent.getItemAtPosition(position);
                // The clicked item view's activated state when the listener runs decides whether
                // the modifier is added or removed.
                if (view.isActivated()) {
                    modifierHolder.addModifier(modifierCategory, productModifier);
                } else {
                    modifierHolder.removeModifier(modifierCategory, productModifier);
                }
                // Passing false only refreshes the button label; it never opens the
                // personalisation screen from a grid click.
                checkIfCustomiseableProduct(false);
                updatePrice();
                checkMinimums();
            }
        });

        return modifierLayout;
    }

    /**
     * The activated state is true only when every category meets its minimum, and also when no
     * categories are shown.
     */
    private void checkMinimums() {
        boolean valid = true;
        for (int i = 0; i < modifierCategoryHolder.getChildCount(); i++) {
            ModifierCategoryLayout category =
                    (ModifierCategoryLayout) modifierCategoryHolder.getChildAt(i);
            if (!category.isMinimumSelected()) valid = false;
        }

        addToCartButtonText.setActivated(valid);
    }

    private void exitAndAdd() {

        // This repeats the checks in addClick, but here both modals finish the screen with
        // RESULT_CANCELED through their callbacks. This path is also reached directly from
        // onCreate and loadModifierCategories.
        if (venue.doesntAcceptOrders()) {
            new RecommendVenueModalFragment()
                    .setVenueName(venue.getName())
                    .setVenueId(venue.getId())
                    .setCallback(new Callback<Void>() {
                        @Override
                        public void next(Void result) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager());

        } else {
            venueRepository.checkCurrentVenueStatus(new Callback<Boolean>() {
                @Override
                public void next(Boolean open) {
                    if (open) {
                        addItem();
                    } else {
                        new VenueClosedModalFragment()
                                .setCallback(new Callback<Void>() {
                                    @Override
                                    public void next(Void result) {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                })
                                .show(getSupportFragmentManager());
                    }
                }
            });


        }
    }

    private void updatePrice() {
        // A throwaway OrderItem prices the current selections, so orderItem itself gets no
        // modifiers until addItem. For example, 4.50 including modifiers times quantity 3 gives
        // 13.50.
        OrderItem tempOrderItem = new OrderItem(product);
        tempOrderItem.addAllModifiers(modifierHolder.getModifiers());
        BigDecimal totalPrice = tempOrderItem.getPriceIncludingModifiers()
                .multiply(new BigDecimal(orderItem.getQuantity()));

        String priceString = Utils.formatPrice(totalPrice, venue.getCurrencyCode());
        productPrice.setText(priceString);

        // BigDecimal.equals also compares scale, so 13.5 and 13.50 count as a change and would
        // replay the bounce.
        if (!totalPrice.equals(currentPrice)) {
            currentPrice = totalPrice;

            Animation performAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_right);
            productPrice.startAnimation(performAnimation);
        }
    }

    private void showRecommendVenueModal(Venue venue) {

        // Unlike exitAndAdd, this modal has no callback, so the screen stays open for another try.
        new RecommendVenueModalFragment()
                .setVenueName(venue.getName())
                .setVenueId(venue.getId())
                .show(getSupportFragmentManager());
    }

    private void addItem() {

        // If personalisation is needed, this opens CustomProductActivity instead of adding. Adding
        // then resumes from onActivityResult. The item is added once, however often add is tapped
        // before the screen closes.
        if (!checkIfCustomiseableProduct(true) && !isItemAdded) {
            isItemAdded = true;

            // Order.addItemsToOrder runs on a plain worker thread. Both outcomes switch back with
            // runOnUiThread before setting the result, showing the toast and finishing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The selected modifiers are copied into orderItem only at this point.
                    orderItem.addAllModifiers(modifierHolder.getModifiers());

                    if (Order.addItemsToOrder(venue, orderItem)) {
                        Utils.vibrate(getApplicationContext(), 250, false);
                        AddProductActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                setResult(RESULT_OK, responseIntent);
                                finish();
                                overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
                            }
                        });
                    } else {
                        AddProductActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                setResult(RESULT_CANCELED);
                                Utils.showRedToast(AddProductActivity.this, R.string.product_not_added_error);
                                finish();
                                overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
                            }
                            
                        });


                    }
                }


            }).start();
        }
        
        
    }

    private boolean checkIfCustomiseableProduct(boolean startActivity) {

        // Short-circuit ||, so with the setting off the category description is not read.
        // Personalisation applies only when the setting is on, the product's category description
        // contains "CUSTOM", and no personalisation has happened yet.
        if (!AppSettings.isEnableCustomiseProduct()
                || !product.getCategory().getDesc().toUpperCase().contains("CUSTOM")
                || isCustomised) {
            addToCartButtonText.setText(R.string.add_to_cart);
            return false;
        }

        boolean addPhoto = false;
        boolean addMessage = false;
        // Scans the selected modifiers' descriptions, ignoring case, for PHOTO and MESSAGE. Either
        // one is enough to require personalisation.
        for (ProductModifier modifier : modifierHolder.getModifiers()) {
            if (modifier.getModifierDescription().toUpperCase().contains("PHOTO"))
                addPhoto = true;
            if (modifier.getModifierDescription().toUpperCase().contains("MESSAGE"))
                addMessage = true;
        }

        if (!addMessage && !addPhoto) {
            addToCartButtonText.setText(R.string.add_to_cart);
            return false;
        } else {
            // This literal label replaces the add_to_cart string while personalisation is pending.
            addToCartButtonText.setText("PERSONALISE");
            if (startActivity) {
                Intent intent = new Intent(this, CustomProductActivity.class);
                intent.putExtra("productImage", product.getImageUrl());
                intent.putExtra("addPhoto", addPhoto);
                intent.putExtra("addMessage", addMessage);
                // REORDER_TO_FRONT brings an existing CustomProductActivity instance forward
                // instead of starting a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // onActivityResult matches on this same request code.
                startActivityForResult(intent, 8008);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            }
            // A true result tells addItem not to add yet.
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8008:
                // isCustomised is set for any result, so the next checkIfCustomiseableProduct
                // returns false. On RESULT_OK, addItem therefore adds straight away; any other
                // result cancels and closes the screen.
                isCustomised = true;
                switch (resultCode) {
                    case RESULT_OK:
                        addItem();
                        break;
                    default:
                        setResult(RESULT_CANCELED);
                        finish();
                        this.overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
                        break;
                }
        }
    }
}
