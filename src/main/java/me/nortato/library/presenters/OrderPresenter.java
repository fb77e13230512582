/*
 * Drives the basket and order screen: it loads an order with its venue from the repository, shows
 * them in the view, then asks for a validated copy of the order to fill in the total, the fees and
 * the minimum-order state that enables or disables the payment button. The order and venue fields
 * are set only by getData's success callback and are later read by updatePricesInSummary,
 * confirmClearBasket and pay, so getData must have succeeded before those run. In review mode, pay
 * and goBack just finish the activity with true instead of checking the order.
 */
package me.nortato.library.presenters;

import android.support.annotation.NonNull;

import java.math.BigDecimal;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderCheckResult;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.views.OrderView;

import rx.functions.Action1;

public class OrderPresenter extends Presenter<OrderView> {

    /**
     * Null until getData succeeds; the methods that read these fields do not check for null.
     */
    Order order;
    Venue venue;

    /**
     * Fixed at construction; it is passed to the repository when loading and decides whether pay
     * checks the order or only closes the screen.
     */
    boolean isReview;

    OrderRepository orderRepository;

    public OrderPresenter(@NonNull OrderRepository orderRepository, boolean isReview) {
        this.orderRepository = orderRepository;
        this.isReview = isReview;
    }

    /**
     * Changes the view only for a review presenter; otherwise it does nothing.
     */
    public void init() {
        if (isReview) {
            view().setReviewMode();
        }
    }

    public void getData() {

        view().showLoadingUi();

        // The success callback stores both results before showing them and then fetches prices,
        // because updatePricesInSummary reads the venue field; the second callback shows the empty
        // screen.
        orderRepository.getOrderAndVenue(isReview, new Callback2<Order, Venue>() {
            @Override
            public void next(Order orderResult, Venue venueResult) {
                order = orderResult;
                venue = venueResult;

                view().showContentUi(order, venue, isReview);

                updatePricesInSummary();
            }
        }, new Callback<Void>() {
            @Override
            public void next(Void result) {
                view().showEmptyUi();
            }
        });
    }

    /**
     * Returns a callback instead of deleting at once, so the view can run it after the user
     * confirms; the deletion uses the venue loaded by getData.
     */
    public Callback<Void> confirmClearBasket() {
        return new Callback<Void>() {
            @Override
            public void next(Void result) {
                orderRepository.deleteOrderForVenue(venue, new Callback<Void>() {
                    @Override
                    public void next(Void result) {
                        view().clearAdapter();
                        view().showEmptyUi();
                        // The total is reset to a fixed "0.00" string, not formatted with the
                        // venue's currency.
                        view().showOrderTotalUi("0.00");
                    }
                });
            }
        };
    }

    public void pay() {
        if (isReview) {

            view().finishActivity(true);
        } else {

            // With no customer signed in, the login flow starts and the button is enabled again,
            // so the user can tap pay after returning.
            if (NortatoSession.getCurrentCustomer() == null) {
                view().startLoginSelectionActivity();
                view().setPaymentButtonEnabled(true);
            } else {
                // The button is disabled and progress shown before the check to stop repeat taps;
                // the VENUE_CLOSED, PRODUCTS_UNAVAILABLE and error paths enable it again, while OK
                // leaves it disabled as the payment activity opens.
                view().setPaymentButtonEnabled(false);
                view().showProgressDialogUi(true);
                orderRepository.checkOrder(order)
                        .subscribe(new Action1<OrderCheckResult>() {
                            @Override
                            public void call(OrderCheckResult result) {
                                switch (result.getResult()) {
                                    case OrderCheckResult.OK:
                                        view().showProgressDialogUi(false);
                                        view().startPaymentActivity();
                                        break;
                                    case OrderCheckResult.VENUE_CLOSED:
                                        view().showProgressDialogUi(false);
                                        view().setPaymentButtonEnabled(true);
                                        view().startVenueClosedModal();
                                        break;
                                    case OrderCheckResult.PRODUCTS_UNAVAILABLE:
                                        view().showProgressDialogUi(false);
                                        view().setPaymentButtonEnabled(true);
                                        view().startProductsUnavailableModal(result.getUnavailableProducts());
                                        // Reloads the order and venue after the unavailable
                                        // products are shown, which also recomputes prices.
                                        getData();
                                        break;
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                view().showProgressDialogUi(false);
                                view().setPaymentButtonEnabled(true);
                            }
                        });
            }
        }
    }

    public void updatePricesInSummary() {
        view().showLoadingUi();

        orderRepository.getValidatedOrderAtVenue(venue).subscribe(new Action1<Order>() {
            @Override
            public void call(Order result) {
                // A null validated order is treated as an empty basket with a zero total and no
                // minimum-order notice.
                if (result == null) {
                    view().showEmptyUi();
                    view().showOrderTotalUi("0.00");
                    view().showMinimumOrderUi(false, null);
                    view().setPaymentButtonEnabled(true);
                } else {
                    String orderTotalString = Utils.formatPrice(result.getPaymentAmount(), venue.getCurrencyCode());
                    view().showOrderTotalUi(orderTotalString);
                    view().showFeesUi(result.getFees());

                    BigDecimal minimumOrderAmount = venue.getSettings().getMinimumOrderTotal();
                    // compareTo returns 1 only when the minimum exceeds the order total: a minimum
                    // of 10.00 and a total of 7.50 gives true and disables paying; a total of
                    // exactly 10.00 gives 0, so paying stays allowed. The check uses
                    // getOrderTotal, while the shown total uses getPaymentAmount.
                    boolean isOrderTotalLessThanMinimum = minimumOrderAmount.compareTo(result.getOrderTotal()) == 1;
                    view().showMinimumOrderUi(isOrderTotalLessThanMinimum,
                            Utils.formatPrice(minimumOrderAmount, venue.getCurrencyCode()));

                    view().setPaymentButtonEnabled(!isOrderTotalLessThanMinimum);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                view().showErrorUi();
            }
        });
    }

    public void goBack() {
        // Passes true in review mode and false otherwise.
        view().finishActivity(isReview);
    }
}
