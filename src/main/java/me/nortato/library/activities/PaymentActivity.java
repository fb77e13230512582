/*
 * Runs checkout. onCreate injects the Bus, registers for card and bottom-sheet events, loads
 * stored cards and fetches the order and venue; showOrder then installs OrderOptionsFragment and
 * asks the server to price the order. The options fragment reports choices through
 * onOrderOptionsUpdated. onPayClick steps through validation, an optional password screen whose
 * answer returns in onActivityResult, and an optional CVV modal, then calls placeOrder, which
 * copies the options onto the order and opens StatusActivity on success. hasPayBeenClicked and the
 * disabled pay button hold off repeat taps until a cancel, failure or back press calls
 * resetPayButton.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.DeliveryAddressFragmentVisibleEvent;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;
import me.nortato.library.events.SpecialRequestFragmentVisibleEvent;
import me.nortato.library.fragments.CvvModalFragment;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.modals.NetworkErrorModalFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.presenters.CreditCardPresenterSettings;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;

import rx.functions.Action1;

/**
 * Checkout: the customer's cards, the order options and the pay button. Paying asks for the
 * password (email logins) and the CVV (unless "don't ask again" was stored), then places the
 * order and opens its status screen.
 */
public class PaymentActivity extends BaseActivity implements OrderOptionsFragment.OrderOptionsListener,
        CvvModalFragment.CvvConfirmedListener {

    /**
     * Request codes told apart in onActivityResult: 7 reloads the cards, and 8 continues or
     * abandons paying after the password screen.
     */
    private static final int REQUEST_CARD = 7;
    private static final int REQUEST_PASSWORD = 8;
    /** Order types sent to the server, by OrderOptions dispatch type (1 collection, 2 table, 3 delivery). */
    private static final String[] DISPATCH_TYPES = {null, "COLLECTION", "TABLE", "DELIVER_ADDRESS"};
    /** Minutes ahead offered as collection times when the venue allows scheduling. */
    private static final int SCHEDULE_STEP = 15, SCHEDULE_SLOTS = 8;

    /**
     * Null until the inject call in onCreate; everything that registers or posts on the bus must
     * come after it.
     */
    @Inject Bus bus;

    AutoResizeTextView venueName;
    AutoResizeTextView totalText;
    ViewPager cardsPager;
    View payButton;

    private final OrderRepository orderRepository = new OrderRepositoryImpl();
    private PaymentCardPagerAdapter cardAdapter;
    /**
     * Backs the card pager: pager position p from 1 upward maps to cards.get(p - 1), and position
     * 0 holds no card.
     */
    private List<PaymentCard> cards = new ArrayList<>();
    private Order order;
    private Venue venue;
    /**
     * Null until OrderOptionsFragment first calls onOrderOptionsUpdated; onPayClick refuses to pay
     * while it is null.
     */
    private OrderOptions options;
    private NortatoProgressDialog dialog;
    /**
     * True from the moment a pay attempt passes validation until resetPayButton, so onPayClick
     * ignores taps in between.
     */
    private boolean hasPayBeenClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bus.register below, since bus is null until injection.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        setContentView(R.layout.payment_activity);
        venueName = (AutoResizeTextView) findViewById(R.id.payment_venue_name);
        totalText = (AutoResizeTextView) findViewById(R.id.payment_total_txt);
        cardsPager = (ViewPager) findViewById(R.id.payment_cards_pager);
        payButton = findViewById(R.id.payment_pay_btn);
        // Registered before OrderOptionsFragment's view exists, as it may post at once.
        bus.register(this);

        findViewById(R.id.payment_bck_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });

        // Cards load alongside the order request; an id of 0 asks for no particular card, so the
        // first card is shown.
        loadCards(0);
        // If the order and venue can't be loaded, the second callback closes the screen; order
        // stays null in the meantime, so onPayClick does nothing.
        orderRepository.getOrderAndVenue(false, new Callback2<Order, Venue>() {
            @Override
            public void next(Order orderResult, Venue venueResult) {
                showOrder(orderResult, venueResult);
            }
        }, new Callback<Void>() {
            @Override
            public void next(Void result) {
                closeActivity();
            }
        });
    }

    /**
     * Sets order and venue together, which is what later lets onPayClick treat a non-null order as
     * proof that venue is loaded too.
     */
    private void showOrder(Order orderResult, Venue venueResult) {
        order = orderResult;
        venue = venueResult;
        venueName.setText(venue.getName());

        OrderOptionsFragment optionsFragment = new OrderOptionsFragment();
        optionsFragment.setCurrentOrder(order);
        // Collection times are offered only when the venue allows scheduling; otherwise the
        // fragment gets no schedule at all.
        if (venue.isSchedulingAllowed()) {
            optionsFragment.setOrderSchedule(buildSchedule());
        }
        optionsFragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.payment_order_options, optionsFragment, "OrderOptionsFragment").commit();

        // The server prices the basket; its totals are kept on the order the options work with.
        orderRepository.getValidatedOrderAtVenue(venue).subscribe(new Action1<Order>() {
            @Override
            public void call(Order priced) {
                // A null priced order leaves the local totals and the total text as they were.
                if (priced != null) {
                    order.setOrderTotal(priced.getOrderTotal());
                    order.setPaymentAmount(priced.getPaymentAmount());
                    totalText.setText(Utils.formatPrice(priced.getPaymentAmount(), venue.getCurrencyCode()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A pricing failure is only printed; the total text is left unchanged and paying
                // still uses the order's local totals.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Builds the collection slots: slot i is i × 15 minutes ahead, giving 15, 30 … 120 minutes,
     * each paired with now plus that many minutes in milliseconds, e.g. slot 2 is now + 1,800,000
     * ms.
     */
    private OrderSchedule buildSchedule() {
        List<OrderSchedule.TimeSelection> times = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= SCHEDULE_SLOTS; i++) {
            times.add(new OrderSchedule.TimeSelection(i * SCHEDULE_STEP, now + i * SCHEDULE_STEP * 60000L));
        }
        return new OrderSchedule(times);
    }

    /**
     * Cards come from the stored customer, which card adds, edits and deletes keep current. The
     * pager shows the given card, else the first one.
     */
    private void loadCards(final int selectCardId) {
        // The customer is read as a Bolts task; the continuation runs on Task.UI_THREAD_EXECUTOR
        // because it sets the pager's adapter.
        CustomerDb.getCustomer().continueWith(new Continuation<Customer, Void>() {
            @Override
            public Void then(Task<Customer> task) throws Exception {
                Customer customer = task.getResult();
                // A missing customer, or one without cards, gives an empty list; otherwise the
                // cards are copied into a new list for the adapter.
                cards = customer != null && customer.hasCards()
                        ? new ArrayList<>(customer.getCards()) : new ArrayList<PaymentCard>();
                cardAdapter = new PaymentCardPagerAdapter(PaymentActivity.this, cards);
                cardsPager.setAdapter(cardAdapter);
                int position = cardAdapter.getPositionFromId(selectCardId);
                // Position 0 holds no card, so when the lookup gives 0 and cards exist the pager
                // moves to 1; e.g. id 0 with two cards shows cards.get(0).
                cardsPager.setCurrentItem(position == 0 && !cards.isEmpty() ? 1 : position);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private PaymentCard getSelectedCard() {
        int position = cardsPager.getCurrentItem();
        // Position 0, or any position past the list, gives null: with two cards, position 1 gives
        // cards.get(0) and position 3 gives null.
        return position > 0 && position <= cards.size() ? cards.get(position - 1) : null;
    }

    private boolean isPaidInApp() {
        // In-app payment means the venue's payment types include NORTATO; this decides whether a
        // card and a CVV are needed. Requires venue to be loaded.
        return venue.getPaymentTypes().contains("NORTATO");
    }

    @Override
    public void onOrderOptionsUpdated(OrderOptions options) {
        this.options = options;
    }

    /**   PAYING   **/

    void onPayClick() {
        // Returns while an attempt is under way, or before showOrder has set the order and, with
        // it, the venue.
        if (hasPayBeenClicked || order == null) {
            return;
        }
        // Dispatch type 0 means no option was chosen; rejecting it also keeps the null entry
        // DISPATCH_TYPES[0] off the order.
        if (options == null || options.getDispatchType() == 0) {
            Utils.showRedToast(this, R.string.choose_order_option);
            return;
        }
        // For in-app payment with no card on the current page, the add-card screen opens instead.
        // Its OK result reloads the cards and selects the new card, and the customer then taps pay
        // again.
        if (isPaidInApp() && getSelectedCard() == null) {
            startCardActivity(CreditCardPresenterSettings.newCardIntent(this, false));
            return;
        }
        // The lock is set only after every check passes, so a rejected tap leaves the button
        // usable.
        hasPayBeenClicked = true;
        payButton.setEnabled(false);

        Customer customer = NortatoSession.getCurrentCustomer();
        // The password step is only for email logins whose customer has a password hash; its
        // result returns under REQUEST_PASSWORD.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_is_email_login", false)
                && customer != null && customer.getPasswordHash() != null) {
            startActivityForResult(new Intent(this, PasswordActivity.class), REQUEST_PASSWORD);
            overridePendingTransition(R.anim.fade_in, 0);
        } else {
            askForCvv();
        }
    }

    private void askForCvv() {
        // The CVV modal appears only for in-app payment while the stored don't-prompt flag is off;
        // otherwise the order is placed with a null CVV.
        if (isPaidInApp() && !new SharedPreferencesRepositoryImpl(this).isDontPromptAskForCVV()) {
            CvvModalFragment cvvModal = new CvvModalFragment();
            cvvModal.setListener(this);
            cvvModal.show(getSupportFragmentManager());
        } else {
            placeOrder(null);
        }
    }

    @Override
    public void onCvvConfirmed(boolean dontAskAgain, String cvv) {
        // With don't-ask-again ticked, the typed CVV is not sent, and the order goes through as if
        // the modal had been skipped.
        placeOrder(dontAskAgain ? null : cvv);
    }

    @Override
    public void onCvvCancel() {
        // Cancelling the CVV modal releases the lock so another attempt can start.
        resetPayButton();
    }

    private void resetPayButton() {
        hasPayBeenClicked = false;
        payButton.setEnabled(true);
    }

    private void placeOrder(String cvv) {
        // The non-cancellable dialog keeps checkout blocked until one of the two placeOrder
        // callbacks dismisses it.
        dialog = new NortatoProgressDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        int dispatchType = options.getDispatchType();
        // dispatchType indexes DISPATCH_TYPES directly: 1 gives COLLECTION, 2 gives TABLE and 3
        // gives DELIVER_ADDRESS.
        order.setDispatchType(DISPATCH_TYPES[dispatchType]);
        // Non-digits are stripped from the table text, so "Table 12" becomes "12" and a missing
        // table becomes "".
        String table = options.getTable() == null ? "" : options.getTable().replaceAll("\\D", "");
        // A table number is sent only for table orders with at least one digit; otherwise 0 is
        // sent.
        order.setTableNumber(dispatchType == 2 && !table.isEmpty() ? Integer.parseInt(table) : 0);
        order.setNotes(options.getNotes());
        order.setVoucherCode(options.getCode() == null ? null : options.getCode().getVoucherCode());
        // A scheduled time is sent only for collection with a chosen slot; otherwise 0 is sent.
        order.setScheduledCollectionTime(dispatchType == 1 && options.getTimeSelection() != null
                ? options.getTimeSelection().getScheduledCollectionTime() : 0);
        // Outside in-app payment, the first of the venue's payment types is used, so that set must
        // hold at least one type.
        order.setPaymentType(isPaidInApp() ? "NORTATO" : venue.getPaymentTypes().iterator().next());
        PaymentCard card = isPaidInApp() ? getSelectedCard() : null;

        // The delivery address goes only with delivery orders, and 0 is passed as the card id when
        // there is no card.
        orderRepository.placeOrder(venue, order,
                dispatchType == 3 ? DeliveryAddress.getCurrentDeliveryAddress() : null,
                card == null ? 0 : card.getId(), cvv,
                new Callback<Order>() {
                    @Override
                    public void next(Order placed) {
                        dialog.dismiss();
                        Intent intent = new Intent(PaymentActivity.this, StatusActivity.class);
                        // StatusActivity gets the placed order's getOrderID value under "order"
                        // and its getId value under "myorder".
                        intent.putExtra("order", placed.getOrderID());
                        intent.putExtra("myorder", placed.getId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.fade_none);
                        // finish takes checkout off the back stack, so going back from the status
                        // screen doesn't return here.
                        finish();
                    }
                },
                new Callback<NetworkError>() {
                    @Override
                    public void next(NetworkError error) {
                        dialog.dismiss();
                        // On failure the lock is released so that the customer can retry once the
                        // modal is closed.
                        resetPayButton();
                        // Server error 607: the venue closed meanwhile.
                        if ("607".equals(error.getErrorCode())) {
                            // Error code 607 gets the venue-closed modal; every other error shows
                            // the generic network-error modal.
                            new VenueClosedModalFragment().show(getSupportFragmentManager());
                        } else {
                            new NetworkErrorModalFragment().setNetworkError(error).show(getSupportFragmentManager());
                        }
                    }
                });
    }

    /**   CARDS   **/

    @Subscribe
    public void onPaymentCardAddClick(PaymentCardAddClickEvent event) {
        // Bus events for adding or editing a card open the card screen, for a new card or for the
        // event's card id.
        startCardActivity(CreditCardPresenterSettings.newCardIntent(this, false));
    }

    @Subscribe
    public void onPaymentCardEditClick(PaymentCardEditClickEvent event) {
        startCardActivity(CreditCardPresenterSettings.editCardIntent(this, event.getId()));
    }

    private void startCardActivity(Intent intent) {
        startActivityForResult(intent, REQUEST_CARD);
        overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
    }

    /**   BOTTOM SHEETS   **/

    @Subscribe
    public void onDeliveryAddressFragmentVisible(DeliveryAddressFragmentVisibleEvent event) {
        // The pay button hides while the delivery-address sheet is shown and reappears when the
        // sheet reports it is hidden.
        payButton.setVisibility(event.visible ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onSpecialRequestFragmentVisible(SpecialRequestFragmentVisibleEvent event) {
        payButton.setVisibility(event.visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super passes the results of OrderOptionsFragment's schedule and QR screens on.
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data reloads the cards, selecting the returned cardId; a
        // missing id falls back to 0 and so to the first card.
        if (requestCode == REQUEST_CARD && resultCode == RESULT_OK && data != null) {
            loadCards(data.getIntExtra("cardId", 0));
        } else if (requestCode == REQUEST_PASSWORD) {
            if (resultCode == RESULT_OK) {
                askForCvv();
            } else {
                resetPayButton();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A modal or bottom sheet is closed first; it then no longer hides or blocks paying, nor
        // darkens the status bar.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            Utils.setActivityStatusBarColour(this);
            payButton.setVisibility(View.VISIBLE);
            // Closing a sheet or modal this way also releases any lock left by an attempt still in
            // progress.
            resetPayButton();
        } else {
            closeActivity();
        }
    }

    /**
     * Shared by the back button, the hardware back key with nothing stacked, and a failed order
     * load.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.right_slide_out);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, matching the registration in onCreate, so that no bus event reaches
        // the activity after it is destroyed.
        bus.unregister(this);
        super.onDestroy();
    }
}
