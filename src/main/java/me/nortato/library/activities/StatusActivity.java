package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.confirmations.ConfirmationModalFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.StarBar;
import me.nortato.library.other.ui.StatusBar;
import me.nortato.library.other.ui.TipBar;
import me.nortato.library.respositories.MenuRepository;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the live status of one order and polls for updates until the order reaches a closed status
 * (4, 8 or 10), then switches to the completed layout.
 */
public class StatusActivity extends BaseActivity {

    @Bind(R.id.tip_bar)
    TipBar tipBar;
    @Bind(R.id.food_status_bar)
    StatusBar foodStatusBar;
    @Bind(R.id.drink_status_bar)
    StatusBar drinkStatusBar;
    @Bind(R.id.status_review)
    AutoResizeTextView reviewButton;
    @Bind(R.id.payment_text)
    TextView paymentText;
    @Bind(R.id.social_facebook)
    ImageView facebookIcon;
    @Bind(R.id.social_twitter)
    ImageView twitterIcon;
    @Bind(R.id.star_bar)
    StarBar starBar;
    @Bind(R.id.status_collect_text)
    AutoResizeTextView scheduledOrderText;
    @Bind(R.id.status_collect_code_txt)
    TextView collectionCode;
    @Bind(R.id.status_close_order)
    AutoResizeTextView closeOrderButton;
    @Bind(R.id.status_barcode_view)
    LinearLayout barcodeView;
    @Bind(R.id.status_barcode_image)
    ImageView barcodeImage;
    @Bind(R.id.status_barcode_number)
    AutoResizeTextView barcodeNumber;
    @Bind(R.id.status_barcode_venue_text)
    AutoResizeTextView barcodeVenueText;
    @Bind(R.id.status_collect_code_header)
    TextView collectionCodeHeader;
    @Bind(R.id.status_collect_code_view)
    LinearLayout collectCodeView;
    @Bind(R.id.receipt_content)
    LinearLayout receiptContent;
    @Bind(R.id.receipt_bottom)
    LinearLayout receiptBottom;

    /**
     * The order is null until getData or a poll fills it; every setup method checks for null
     * before touching it.
     */
    OrderRepository orderRepository;
    MenuRepository menuRepository;
    Handler handler = new Handler();
    Order order;
    boolean isOrderClosed = false;
    boolean isShowBarcode = false;
    /**
     * Used by the status poll; it starts as the intent's "order" extra (0 if missing) and is
     * replaced by the loaded order's id.
     */
    int orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        setContentView (R.layout.status_activity);

        ButterKnife.bind (this);

        orderRepository = new OrderRepositoryImpl ();
        menuRepository = new MenuRepositoryImpl ();
        orderId = getIntent ().getIntExtra ("order", 0);

        // An order opened from a push notification first calls retrieve on a new session.
        if (getIntent().getBooleanExtra("fromPush", false)) {
            NortatoSession nortatoSession = new NortatoSession ();
            nortatoSession.retrieve ();
        }
    }

    @Override
    protected void onResume() {
        super.onResume ();

        // The receipt is hidden until animateInView slides it up, so it never shows in place
        // before the animation starts.
        receiptContent.setVisibility (View.GONE);
        receiptBottom.setVisibility (View.GONE);

        setContentUi ();

        // The order is loaded again whenever it or the current venue is missing; otherwise the
        // data kept in memory is reused and only the animation runs.
        if (order == null || Venue.getCurrentVenue() == null) {
            getData ();
        } else {
            animateInView ();
        }
        // The first status poll starts 500 ms after resume; after that, retrieveOrderStatus
        // schedules itself every 5 seconds. A chain still running from a pause without a stop is
        // dropped first, so only one polls.
        handler.removeCallbacks (retrieveOrderStatus);
        handler.postDelayed (retrieveOrderStatus, 500L);

        // onReviewClick disables the review button, so returning to this screen makes it clickable
        // again.
        if (! reviewButton.isClickable ()) reviewButton.setClickable (true);
    }

    /**
     * load the order from its order id or its local id
     */
    private void getData() {
        // Looks the order up by server id ("order", default 0) or by local id ("myorder", default
        // -1); a null result sends the user back to the splash.
        orderRepository.getOrderFromOrderIdOrLocalId (getIntent ().getIntExtra ("order", 0), getIntent ().getIntExtra ("myorder", -1), new Callback<Order> () {
            @Override
            public void next(Order result) {

                if (result == null) {
                    startSplashActivity ();
                } else {

                    order = result;
                    orderId = order.getOrderID ();

                    // The venue's menu is loaded first when the current venue is missing or
                    // belongs to another venue, so that later calls to Venue.getCurrentVenue refer
                    // to this order's venue.
                    if (Venue.getCurrentVenue () != null && Venue.getCurrentVenue ().getId () == order.getVenueId ()) {
                        updateUI ();
                    } else {

                        menuRepository.getMenuForVenue (order.getVenueId ())
                                .subscribeOn (Schedulers.io ())
                                .observeOn (AndroidSchedulers.mainThread ())
                                .subscribe (new Subscriber<Void> () {
                                    @Override
                                    public void onCompleted() {
                                        updateUI ();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed menu load leaves no usable venue, so the screen
                                        // is replaced by the splash.
                                        e.printStackTrace ();
                                        startSplashActivity ();
                                    }

                                    @Override
                                    public void onNext(Void aVoid) {

                                    }
                                });

                    }
                }
            }
        });

    }

    /**
     * run the UI updates on the main thread
     */
    private void updateUI() {

        // The callbacks may not run on the main thread, so view updates are sent there.
        runOnUiThread (new Runnable () {
            @Override
            public void run() {
                setContentUi ();
                animateInView ();
            }
        });

    }

    /**
     * if we don't have expected data, revert to the splash instead
     */
    private void startSplashActivity() {
        Intent splashActivityIntent = new Intent (this, SplashActivity.class);
        startActivity (splashActivityIntent);
        finish ();
    }


    /**
     * set the UI with various parts of the order
     * order might be null, so check for that
     * setup views individually, as each order type needs different data
     */
    public void setContentUi() {

        // Barcode collection replaces the collection code, tip, payment and rating setup
        // completely.
        isShowBarcode = (Venue.getCurrentVenue () != null) && Venue.getCurrentVenue ().getSettings ().isBarcodeCollection ();

        if (isShowBarcode) {

            // The barcode content is this fixed string, not a value taken from the order.
            String uniqueFakeOrderId = "REC19081508584119214";

            barcodeVenueText.setText (Venue.getCurrentVenue ().getName ());
            StringBuilder taggedSpacesNumber = new StringBuilder ();
            // A space is placed before every third character, then trimmed, so the 20 characters
            // display in groups of three: "REC 190 815 ...".
            for (int i = 0; i < uniqueFakeOrderId.length (); i++ ) {
                if (i % 3 == 0) taggedSpacesNumber.append (" ");
                taggedSpacesNumber.append (uniqueFakeOrderId.charAt (i));
            }
            barcodeNumber.setText (taggedSpacesNumber.toString ().trim ());
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics ();
                getWindowManager ().getDefaultDisplay ().getMetrics (displayMetrics);
                // The barcode is 75% of the screen width and half as tall, e.g. 1080 px wide gives
                // 810 x 405.
                int barcodeWidth = (int) (displayMetrics.widthPixels * 0.75);
                Bitmap bitmap = Utils.encodeAsBitmap (uniqueFakeOrderId, BarcodeFormat.CODE_128, barcodeWidth, barcodeWidth / 2);
                barcodeImage.setImageBitmap (bitmap);
                barcodeImage.setVisibility (View.VISIBLE);
            } catch (WriterException e) {
                e.printStackTrace ();
            }
            barcodeView.setVisibility (View.VISIBLE);
        } else {
            setupCollectionCode ();
            setupCollectionTimeText ();
            setupTipBar ();
            setupPaymentText ();
            setupStarBar ();
        }

        // common setup for all orders
        updateStatusBars ();
        setupSocial ();

        // the setup above shows views a closed order must not show again
        if (isOrderClosed) setOrderClosedUi (order.getOrderStatusId ());

    }

    private void setupCollectionCode() {
        if (order == null) {
            collectCodeView.setVisibility (View.GONE);
        } else {
            // A table-locked app shows the table number in place of the collection code.
            if (AppSettings.isTableLocked ()) {
                collectionCodeHeader.setText (R.string.table_no);
                collectionCode.setText (Integer.toString (order.getTableNumber ()));
            } else {
                collectionCodeHeader.setText (R.string.status_show_code_text);
                collectionCode.setText (order.getCollectionCode ());
            }
            collectCodeView.setVisibility (View.VISIBLE);
        }
    }

    /**
     * see if this is a scheduled order, if so add a line to to the UI
     */
    private void setupCollectionTimeText() {

        if (order == null || Venue.getCurrentVenue () == null) {
            scheduledOrderText.setVisibility (View.GONE);
        } else {
            // A time of 0 or less means the order is not scheduled; the text is then left as it
            // was and not hidden.
            if (order.getScheduledCollectionTime () > 0) {
                TimeZone venueTimezone = TimeZone.getTimeZone (Venue.getCurrentVenue ().getTimeZone ());
                Date collectionDate = new Date (order.getScheduledCollectionTime ());
                DateFormat df = DateFormat.getTimeInstance (DateFormat.SHORT, Locale.getDefault ());
                // show the time in the venue's time zone
                df.setTimeZone (venueTimezone);
                scheduledOrderText.setText (String.format (getString (R.string.collection_text), df.format (collectionDate)));
                scheduledOrderText.setVisibility (View.VISIBLE);
            }
        }
    }

    /**
     * if the order on this page is unpaid, show how it is to be paid:
     * on delivery, at the table or at pickup
     */
    public void setupPaymentText() {
        if (order == null) {
            paymentText.setVisibility (View.GONE);
        } else {
            // Payment text is only made visible here; a paid order keeps whatever visibility it
            // already had.
            if (order.isUnPaid ()) {
                paymentText.setVisibility (View.VISIBLE);
                String paymentMessage;
                // The payment method is chosen in order: a delivery address first, then a table
                // number above 0, otherwise pickup.
                if (order.getDeliveryAddress () != null) {
                    paymentMessage = getString (R.string.pay_on_delivery);
                } else if (order.getTableNumber () > 0) {
                    paymentMessage = getString (R.string.pay_on_table);
                } else {
                    paymentMessage = getString (R.string.pay_on_pickup);
                }
                paymentText.setText (String.format (paymentMessage, Utils.formatPrice (order.getPaymentAmount (), order.getCurrencyCode ())));
            }
        }
    }

    /**
     * set up the rating stars, sending the chosen rating for the order
     */
    private void setupStarBar() {
        if (order == null) {
            starBar.setVisibility (View.GONE);
        } else {
            String quips[] = getResources ().getStringArray (R.array.status_rating_quips);
            starBar.setQuips (quips);
            starBar.setListener (new StarBar.OnStarClickListener () {
                @Override
                public void onStarClick(int rating) {
                    // The rating is sent for the order that is current when the star is tapped,
                    // not for the order at setup time.
                    OrderHttp.putRating (order.getOrderID (), rating);
                }
            });
        }
    }

    /**
     * back button lets go back mainly to the menu for the venue that the order is from
     */
    @OnClick(R.id.status_bck_btn) void onBackButtonClicked() {
        closeActivity ();
    }

    /**
     * always allow the user to leave a review
     * delay as there's an animation before it starts the next activity
     */
    @OnClick(R.id.status_review) void onReviewClick() {
        // Disabled so repeated taps during the 500 ms animation cannot open OrderActivity more
        // than once.
        reviewButton.setClickable (false);
        animateOutView ();
        Order.setCurrentOrder (order);
        Handler delayedHandler = new Handler ();
        // The delay matches the 500 ms slide-out in animateOutView, so the next screen opens only
        // after the receipt has left.
        delayedHandler.postDelayed (new Runnable () {
            @Override
            public void run() {
                Intent orderIntent = new Intent (StatusActivity.this, OrderActivity.class);
                orderIntent.putExtra ("review", true);
                orderIntent.putExtra("venue_id", order.getVenueId());
                startActivity (orderIntent);
                overridePendingTransition (R.anim.fade_in, R.anim.fade_none);
            }
        }, 500);
    }

    /**
     * share the venue's tweet
     */
    @OnClick(R.id.social_twitter) void onTwitterClick() {
        // This assumes a current venue exists; a null venue here would throw.
        Utils.startTwitterIntent (this, Venue.getCurrentVenue().generateTweet());
    }

    /**
     * open facebook sharing
     */
    @OnClick(R.id.social_facebook) void onFacebookClick() {
        Utils.startFacebookIntent (this, "");
    }

    /**
     * leave if the order is already finished, otherwise ask before closing the order
     */
    @OnClick(R.id.status_close_order) void onCloseOrderClick() {
        // Closed and later statuses count as finished, so the screen is left without asking.
        if (order.getOrderStatusId () >= StatusBar.CLOSED) {
            closeActivity ();
        } else {
            ConfirmationModalFragment confirmationModalFragment = new ConfirmationModalFragment ();
            confirmationModalFragment.setTitle (getString (R.string.status_close_order_confirm));
            confirmationModalFragment.setMessage (getString (R.string.status_close_order_title));
            confirmationModalFragment.setCancelText (getString (R.string.cancel));
            confirmationModalFragment.setConfirmText (getString (R.string.status_close_order_confirm));
            confirmationModalFragment.setListener (new ConfirmationModalFragment.ConfirmationDialogListener () {
                @Override
                public void onConfirmClick() {
                    OrderHttp.closeOrder (order, new Response.Listener<Order> () {
                        @Override
                        public void onResponse(Order response) {
                            // Polling stops before the closed response is applied, so a late poll
                            // cannot overwrite it.
                            handler.removeCallbacks (retrieveOrderStatus);
                            OrderDb.updateOrderStatusesInDb (response);
                            updateInMemoryOrder (response);
                            updateStatusBars ();
                        }
                    });
                }

                @Override
                public void onCancelClick() {

                }
            });
            confirmationModalFragment.show (getSupportFragmentManager ());
        }
    }

    /**
     * show the tip bar for open, paid orders when the venue allows tips
     */
    private void setupTipBar() {

        boolean showTipBar = ((Venue.getCurrentVenue () != null) && Venue.getCurrentVenue ().getSettings ().isTipsAllowed ());

        if (showTipBar) {
            // Tips are hidden on closed, unloaded or unpaid orders.
            if (isOrderClosed || (order == null) || order.isUnPaid ()) {
                tipBar.setVisibility (View.GONE);
            } else {
                tipBar.setVisibility (View.VISIBLE);
                // A level below 0 means the bar has not been set up yet, so the quips and listener
                // are attached only once.
                if (tipBar.getCurrentTipLevel () < 0) {
                    String quips[] = {
                            getString (R.string.tip_one),
                            getString (R.string.tip_two),
                            getString (R.string.tip_three)
                    };
                    String level4Quips[] = getResources ().getStringArray (R.array.tip_response);
                    tipBar.setQuips (quips);
                    tipBar.setLevel4Quips (level4Quips);
                    tipBar.setOnTipClickListener (new TipBar.OnTipClickListener () {
                        @Override
                        public void onTipClick(int level) {
                            // The tip is the order total times the level's rate, rounded half-up
                            // to 2 decimals; for example 23.50 × 0.10 = 2.35.
                            BigDecimal tipValue = order.getOrderTotal ().multiply (Constants.TIP_LEVELS[level]).setScale (2, BigDecimal.ROUND_HALF_UP);
                            OrderHttp.putTip (order.getOrderID (), tipValue);
                            // The chosen level is stored both locally and on the in-memory
                            // customer, so it becomes the default next time.
                            CustomerDb.updateDefaultTip (level);
                            order.getCustomer ().setDefaultTip (level);
                        }
                    });
                    // A default of 0 or less falls back to level 0.
                    if (order.getCustomer ().getDefaultTip () > 0) {
                        tipBar.setTipLevel (order.getCustomer ().getDefaultTip ());
                    } else {
                        tipBar.setTipLevel (0);
                    }
                }
            }
        }
    }

    /**
     * hide the social links when the venue is locked by login
     */
    private void setupSocial() {
        twitterIcon.setVisibility (AppSettings.isVenueLockedByLogin () ? View.GONE : View.VISIBLE);
        facebookIcon.setVisibility (AppSettings.isVenueLockedByLogin () ? View.GONE : View.VISIBLE);
    }

    /**
     * if the remote order has been updated with a new collection code or status id, update the in-memory one
     */
    private void updateInMemoryOrder(Order remoteOrder) {
        // The remote code is applied to the text even when it has not changed.
        order.setCollectionCode (remoteOrder.getCollectionCode ());
        collectionCode.setText (order.getCollectionCode ());

        // The in-memory status is set before onStatusChanged, because setOrderClosedUi reads it
        // back from the order.
        order.setOrderStatusId (remoteOrder.getStatus ().getStatusid ());
        onStatusChanged (remoteOrder.getStatus ().getStatusid ());

        // now update the food and drink statuses of the in-memory order
        if (remoteOrder.getProductGroupStatuses () != null && remoteOrder.getProductGroupStatuses ().size () > 0) {
            for (Order.Status status : remoteOrder.getProductGroupStatuses ()) {
                // Group 1 is treated as food and group 2 as drink; statuses for any other group
                // are ignored.
                if (status.getGroupid () == 1) order.setFoodStatusId (status.getStatusid ());
                if (status.getGroupid () == 2) order.setDrinkStatusId (status.getStatusid ());
            }
        }
    }

    /**
     * no longer need to update the status
     */
    @Override
    protected void onStop() {
        super.onStop ();
        // Stops polling while the screen is not visible; onResume starts it again.
        handler.removeCallbacks (retrieveOrderStatus);
    }

    /**
     * on screen back button pressed
     */
    @Override
    public void onBackPressed() {
        closeActivity ();
    }

    /**
     * if it's a closed order, remove it from the db
     * check for a current venue, otherwise the app crashes
     * orders return to the venue's menu
     * otherwise, we return to the main activity
     */
    private void closeActivity() {
        // Closed orders are removed from the local db when the user leaves.
        if (isOrderClosed) OrderDb.deleteClosedOrders ();
        // A current venue is required to return to its menu; without one the user goes to
        // MainActivity.
        if (order != null && Venue.getCurrentVenue() != null) {
            Intent productIntent = new Intent (StatusActivity.this, ProductActivity.class);
            productIntent.putExtra ("venue_id", order.getVenueId());
            // CLEAR_TOP with REORDER_TO_FRONT brings an existing activity forward instead of
            // stacking a new one.
            productIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            productIntent.putExtra ("shouldAnimate", true);
            startActivity (productIntent);
            overridePendingTransition (R.anim.fade_none, R.anim.right_slide_out);
            finish ();
        } else {
            Intent mainIntent = new Intent (StatusActivity.this, MainActivity.class);
            mainIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity (mainIntent);
            overridePendingTransition (R.anim.fade_none, R.anim.right_slide_out);
            finish ();
        }
    }

    /**
     * decide if the status bars are needed and set their status
     * a complete order leaves them as they are
     */
    private void updateStatusBars() {
        if (order == null) {
            foodStatusBar.setVisibility (View.GONE);
            drinkStatusBar.setVisibility (View.GONE);
        } else if (order.getOrderStatusId () != StatusBar.CLOSED) {
            foodStatusBar.setVisibility (shouldStatusBarBeVisible (order.getFoodStatusId ()) ? View.VISIBLE : View.GONE);
            drinkStatusBar.setVisibility (shouldStatusBarBeVisible (order.getDrinkStatusId ()) ? View.VISIBLE : View.GONE);
            foodStatusBar.setStatus (order.getDispatchType (), order.getFoodStatusId ());
            drinkStatusBar.setStatus (order.getDispatchType (), order.getDrinkStatusId ());
        }
    }

    /**
     * Returns false for barcode orders and for status 0 (unknown), 4 (complete), 8 (refunded) and
     * 10 (rejected).
     */
    private boolean shouldStatusBarBeVisible(int id) {

        // hide on barcode orders
        if (isShowBarcode) return false;

        // need to hide status bars if unknown, complete, refunded or rejected
        if (id == 0) return false;

        if (id == StatusBar.CLOSED) return false;
        if (id == StatusBar.REFUNDED) return false;
        if (id == StatusBar.EPOS_REJECTED) return false;

        return true;
    }

    private void setOrderClosedUi(int status) {

        paymentText.setVisibility (View.GONE);
        foodStatusBar.setVisibility (View.GONE);
        drinkStatusBar.setVisibility (View.GONE);
        barcodeView.setVisibility (View.GONE);
        tipBar.setVisibility (View.GONE);
        scheduledOrderText.setVisibility (View.GONE);

        // A closed order shows the rating stars; a refunded or rejected one replaces the completion
        // text with the refunded or rejected message.
        findViewById (R.id.order_complete_layout).setVisibility (View.VISIBLE);
        if (status == StatusBar.CLOSED) {
            starBar.setVisibility (View.VISIBLE);
        } else {
            starBar.setVisibility (View.GONE);
            TextView orderCompleteText = (TextView) findViewById (R.id.order_complete_text);
            if (status == StatusBar.REFUNDED) {
                orderCompleteText.setText (R.string.your_order_is_refunded);
            }
            if (status == StatusBar.EPOS_REJECTED) {
                orderCompleteText.setText (R.string.your_order_is_rejected);
            }
        }

    }

    public void onStatusChanged(int status) {

        // Started and later statuses show the close button; from closed upward the same button is
        // labelled as a return to the menu.
        if (status >= StatusBar.STARTED) {
            closeOrderButton.setVisibility (View.VISIBLE);
            if (status >= StatusBar.CLOSED) {
                closeOrderButton.setText (R.string.return_to_menu);
            }
        } else {
            closeOrderButton.setVisibility (View.GONE);
        }

        // A closed, refunded or rejected order ends polling for good, because isOrderClosed is
        // never reset.
        if (status == StatusBar.CLOSED || status == StatusBar.REFUNDED || status == StatusBar.EPOS_REJECTED) {
            isOrderClosed = true;
            handler.removeCallbacks (retrieveOrderStatus);
            setOrderClosedUi (order.getOrderStatusId ());
        }
    }

    /**
     * update the order status every five seconds
     */
    private Runnable retrieveOrderStatus = new Runnable () {
        @Override
        public void run() {
            // The next poll is scheduled only while the order is open, so closing the order ends
            // the loop.
            if (! isOrderClosed) {
                orderRepository.pollForOrder (orderId, new Callback<Order> () {
                    @Override
                    public void next(Order result) {
                        updateInMemoryOrder (result);
                        setContentUi ();
                    }
                });
                // The poll is rescheduled without waiting for the response, so slow responses can
                // overlap.
                handler.postDelayed (retrieveOrderStatus, 5000L);
            }
        }
    };

    /**
     * animate out the order screen
     */
    private void animateOutView() {
        Point screenSize = new Point ();
        getWindowManager ().getDefaultDisplay ().getSize (screenSize);
        // With tension 1.0 the panels pull back slightly, then move down by a full screen height.
        receiptContent.animate ().translationY (screenSize.y).setDuration (500).setInterpolator (new AnticipateOvershootInterpolator (1.0f));
        receiptBottom.animate ().translationY (screenSize.y).setDuration (500).setInterpolator (new AnticipateOvershootInterpolator (1.0f));
    }

    /**
     * animate in the order screen from the bottom
     */
    private void animateInView() {

        receiptContent.setVisibility (View.VISIBLE);
        receiptBottom.setVisibility (View.VISIBLE);

        Point screenSize = new Point ();
        getWindowManager ().getDefaultDisplay ().getSize (screenSize);

        // The panels start one screen height below the top before sliding back to translation 0.
        receiptContent.setY (screenSize.y);
        receiptBottom.setY (screenSize.y);

        receiptContent.animate ().translationY (0.0f).setDuration (500).setInterpolator (new AnticipateOvershootInterpolator (1.0f));
        receiptBottom.animate ().translationY (0.0f).setDuration (500).setInterpolator (new AnticipateOvershootInterpolator (1.0f));

    }

}
