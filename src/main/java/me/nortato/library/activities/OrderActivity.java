/*
 * Shows the current order as a receipt that slides onto the screen, and lets the user empty the
 * basket, retry pricing, or go on to pay or log in. It is the view side of OrderPresenter.
 * onCreate builds the presenter with a review flag taken from the intent and binds itself,
 * onResume asks the presenter to init and fetch data, and the presenter calls back into the
 * OrderView methods here to switch between the loading, error, total, empty and content states.
 * Button handlers and the debounced quantity stream pass user actions back to the presenter.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindBool;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.nortato.library.R;
import me.nortato.library.adapters.FeesAdapter;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.confirmations.EmptyOrderConfirmationModal;
import me.nortato.library.fragments.modals.ProductsUnavailableModalFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.presenters.OrderPresenter;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.views.OrderView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class OrderActivity extends AppCompatActivity implements OrderView {

    @Bind(R.id.order_payment_btn_text) AutoResizeTextView paymentButtonText;
    @Bind(R.id.order_total_txt) AutoResizeTextView orderTotal;
    @Bind(R.id.order_bck_btn) MaterialMenuView backButton;
    @Bind(R.id.buttons) LinearLayout buttons;
    @Bind(R.id.order_the_empty_btn) MaterialRippleLayout emptyButton;
    @Bind(R.id.order_payment_btn) MaterialRippleLayout paymentButton;
    @Bind(R.id.venue_name_txt) AutoResizeTextView venueName;
    @Bind(R.id.order_activity_powered_by) ImageView poweredByImage;
    @Bind(R.id.order_loading) CircularProgressView loadingSpinner;
    @Bind(R.id.order_product_list) ListView productList;
    @Bind(R.id.order_fees_list) ListView feesList;
    @Bind(R.id.order_error_view) LinearLayout emptyBasketLayout;
    @Bind(R.id.order_total_error) ImageView orderTotalError;
    @Bind(R.id.order_minimum_layout) FrameLayout orderMinimumLayout;
    @Bind(R.id.order_minimum_text) TextView orderMinimumText;
    @Bind(R.id.receipt_content) LinearLayout receiptContent;

    /**
     * These are resource values, not views. showPoweredBy decides in onCreate whether the branding
     * image is shown, and orderMinimumString prefixes the amount in showMinimumOrderUi.
     */
    @BindBool(R.bool.show_powered_by_branding) boolean showPoweredBy;
    @BindString(R.string.order_minimum_amount) String orderMinimumString;

    OrderPresenter presenter;
    OrderItemListAdapter adapter;
    FeesAdapter feesAdapter;
    NortatoProgressDialog dialog;
    /**
     * Holds the quantity subscriptions made in showContentUi so that onDestroy can release them
     * all at once.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Once startPaymentActivity sets this, every later animateInView slides the receipt down from
     * above instead of up from below.
     */
    boolean animateFromTop = false;

    /**
     * Request codes matched in onActivityResult; LOGIN_REQUIRED is the code passed when starting
     * LoginSelectionActivity.
     */
    private static final int ORDER_ITEMS_ERROR = 1;
    private static final int LOGIN_REQUIRED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);
        ButterKnife.bind(this);
        // Kept hidden until animateInView makes it visible and slides it in, so the receipt is
        // never seen at its final position before the animation.
        receiptContent.setVisibility(View.GONE);

        dialog = new NortatoProgressDialog(this);

        // Defaults to false when the intent has no review extra; the same flag goes to the
        // presenter.
        boolean isReview = getIntent().getBooleanExtra("review", false);

        if (showPoweredBy) {
            poweredByImage.setVisibility(View.VISIBLE);
        }

        presenter = new OrderPresenter(new OrderRepositoryImpl(), isReview);
        presenter.bindView(this);
    }

    @OnClick(R.id.order_the_empty_btn)
    void emptyClick() {
        // The presenter supplies the listener handed to the confirmation modal, so clearing the
        // basket stays with the presenter.
        EmptyOrderConfirmationModal
                .setOnConfirmListener(presenter.confirmClearBasket())
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.order_bck_btn)
    void backClick() {
        // overridePendingTransition must follow finish so that it replaces the default exit
        // animation with the right slide-out.
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.right_slide_out);
    }

    @OnClick(R.id.order_payment_btn)
    void payClick() {
        presenter.pay();
    }

    @OnClick(R.id.order_minimum_ok)
    void minimumOkClick() {
        showMinimumOrderUi(false, null);
    }

    @OnClick(R.id.order_total_error)
    void errorClick() {
        presenter.updatePricesInSummary();
    }

    /**
     * adapter exists only after showContentUi has run, so the presenter must not call this before
     * that.
     */
    @Override public void clearAdapter() {
        adapter.emptyItems();
        adapter.notifyDataSetChanged();
    }

    @Override public void setPaymentButtonEnabled(boolean enabled) {
        paymentButton.setEnabled(enabled);
    }

    @Override public void setReviewMode() {
        // INVISIBLE keeps the back button's space in the layout, while GONE removes the empty
        // button's space. The payment button becomes an enabled Done button.
        backButton.setVisibility(View.INVISIBLE);
        emptyButton.setVisibility(View.GONE);
        paymentButton.setEnabled(true);
        paymentButtonText.setText(R.string.done);
    }

    @Override public void startVenueClosedModal() {
        new VenueClosedModalFragment().show(getSupportFragmentManager());
    }

    @Override public void finishActivity(boolean isReview) {
        // In review mode the receipt first slides up and out. The 500 ms delay matches
        // animateOutView's duration, so finish runs once the slide ends.
        if (isReview) {
            animateOutView();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    finish();
                    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
                }
            }, 500L);

        } else {
            finish();
            overridePendingTransition(R.anim.fade_none, R.anim.right_slide_out);
        }
    }

    @Override public void startLoginSelectionActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginSelectionActivity.class);
        // The result comes back to onActivityResult, where RESULT_OK with this code retries pay.
        startActivityForResult(intent, LOGIN_REQUIRED);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override public void showOrderTotalUi(String orderTotalString) {
        orderTotal.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        orderTotalError.setVisibility(View.GONE);
        orderTotal.setText(orderTotalString);
    }

    @Override public void onBackPressed() {
        // super.onBackPressed finishes the activity before the presenter is told, so goBack runs
        // while the activity is already finishing.
        super.onBackPressed();
        presenter.goBack();
    }

    /**
     * The three total-area states each show one of orderTotal, loadingSpinner and orderTotalError.
     * Only the loading state also disables payment, and showErrorUi does not enable it again.
     */
    @Override public void showLoadingUi() {
        setPaymentButtonEnabled(false);
        orderTotal.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    @Override public void showErrorUi() {
        orderTotal.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.VISIBLE);
    }

    @Override public void showContentUi(Order order, Venue venue, boolean isReview) {
        venueName.setText(venue.getName());
        if (isReview) {
            setPaymentButtonEnabled(true);
        }

        // The adapter receives a new list copied from the order's basket items, not the order's
        // own collection.
        adapter = new OrderItemListAdapter(this, venue, isReview, new ArrayList<>(order.getBasketItems()));
        productList.setAdapter(adapter);

        // debounce waits until quantities have been quiet for 600 ms. Taps at 0, 200 and 400 ms
        // give a single price update at about 1000 ms, delivered on the main thread.
        Subscription subscription = adapter.getQuantityObservable()
                .debounce(600L, TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        presenter.updatePricesInSummary();
                    }
                });
        // Each call builds a new adapter and adds another subscription; all of them are released
        // together in onDestroy.
        subscriptions.add(subscription);

        animateInView(isReview);
    }

    @Override public void showFeesUi(List<Order.Fee> fees) {
        feesAdapter = new FeesAdapter(this, fees);
        feesList.setAdapter(feesAdapter);

        // The fees list is made visible only when there is at least one fee; an empty list leaves
        // its visibility unchanged.
        if (!fees.isEmpty()) {
            feesList.setVisibility(View.VISIBLE);
        }
    }

    @Override public void showEmptyUi() {
        orderTotal.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        emptyBasketLayout.setVisibility(View.VISIBLE);
        emptyButton.setVisibility(View.GONE);
        paymentButtonText.setText(R.string.return_to_menu);
        // Replaces the payClick listener set during binding. In the empty state the payment button
        // returns to the menu by finishing with the slide-out.
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishActivity(false);
            }
        });
        setPaymentButtonEnabled(true);

        animateInView(true);
    }

    @Override public void showProgressDialogUi(boolean show) {
        if (show) {
            dialog.show();
        } else {
            // Dismisses only when the dialog is showing, so asking to hide a dialog that is
            // already hidden does nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override public void showMinimumOrderUi(boolean show, String minimumOrderAmount) {
        if (show) {
            // For example, if the resource reads "Minimum" and the amount is "5.00", the overlay
            // text is "Minimum 5.00".
            String text = orderMinimumString + " " + minimumOrderAmount;
            Animations.fadeIn(orderMinimumLayout);
            orderMinimumText.setText(text);
        } else {
            Animations.fadeOut(orderMinimumLayout);
        }
    }

    @Override public void startPaymentActivity() {
        // Uses the same 500 ms timing as finishActivity: the payment screen opens after the
        // receipt has slid out. The flag set inside makes any later animateInView start from
        // above.
        animateOutView();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                animateFromTop = true;
                Intent intent = new Intent(OrderActivity.this, PaymentActivity.class);
                OrderActivity.this.startActivity(intent);
                OrderActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            }
        }, 500L);
    }

    @Override public void startProductsUnavailableModal(String products) {
        new ProductsUnavailableModalFragment().setMissingProducts(products).show(getSupportFragmentManager());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks are independent. ORDER_ITEMS_ERROR reloads the data and enables payment
        // whatever the result code, while LOGIN_REQUIRED retries pay only when login reported
        // RESULT_OK.
        if (requestCode == ORDER_ITEMS_ERROR) {
            presenter.getData();
            setPaymentButtonEnabled(true);
        }
        if (requestCode == LOGIN_REQUIRED && resultCode == RESULT_OK) {
            presenter.pay();
        }
    }

    @Override protected void onResume() {
        // Runs on every resume, including returns from payment or login, so the order is fetched
        // again each time the screen comes back.
        presenter.init();
        presenter.getData();
        super.onResume();
    }

    @Override protected void onDestroy() {
        // The presenter is unbound from this view and the debounced quantity streams are ended
        // before the activity is torn down.
        presenter.unbindView(this);
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    private void animateInView(boolean isReview) {
        receiptContent.setVisibility(View.VISIBLE);
        Point size = new Point();
        // The display height is the slide distance. On a screen 1920 px tall, the receipt starts
        // at y = -1920 (above) or y = 1920 (below).
        getWindowManager().getDefaultDisplay().getSize(size);

        if (animateFromTop || isReview) {
            receiptContent.setY(-size.y);
        } else {
            receiptContent.setY(size.y);
        }
        // Animating translationY back to 0 returns the receipt to its layout position. With
        // tension 1, the interpolator pulls back slightly first and overshoots slightly at the
        // end.
        receiptContent.animate().translationY(0)
                .setDuration(500L)
                .setInterpolator(new AnticipateOvershootInterpolator(1f));
    }

    private void animateOutView() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Moves the receipt up by the display height, off the top of the screen, over 500 ms. The
        // view stays VISIBLE but is off screen.
        receiptContent.animate().translationY(-size.y)
                .setDuration(500L)
                .setInterpolator(new AnticipateOvershootInterpolator(1f));
    }
}
