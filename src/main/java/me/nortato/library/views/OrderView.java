/*
 * Every method returns void. The show…Ui calls switch what the basket screen displays, and the
 * start… and finish calls move to other screens or modals. The arguments carry the order and venue
 * data, and the formatted amounts, that the presenter has already prepared.
 */
package me.nortato.library.views;

import java.util.List;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;

/**
 * View contract of the basket screen, driven by OrderPresenter.
 */
public interface OrderView {

    void clearAdapter();

    void setPaymentButtonEnabled(boolean enabled);

    void setReviewMode();

    void startVenueClosedModal();

    void finishActivity(boolean isReview);

    void startLoginSelectionActivity();

    void showOrderTotalUi(String orderTotalString);

    void showLoadingUi();

    void showErrorUi();

    void showContentUi(Order order, Venue venue, boolean isReview);

    void showFeesUi(List<Order.Fee> fees);

    void showEmptyUi();

    void showProgressDialogUi(boolean show);

    void showMinimumOrderUi(boolean show, String minimumOrderAmount);

    void startPaymentActivity();

    void startProductsUnavailableModal(String products);
}
