/*
 * Binds StatusActivity's layout views to its fields and click handlers through ButterKnife's
 * ViewBinder interface. bind receives a Finder and a source object. For each view id it looks the
 * view up, casts it to the field's declared type and assigns it on the target. Five of those views
 * also get listeners that forward taps to the target's handler methods. unbind sets the view
 * fields back to null so the activity stops referring to them. bind needs the layout to be
 * inflated first, because every lookup is a required one.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.StarBar;
import me.nortato.library.other.ui.StatusBar;
import me.nortato.library.other.ui.TipBar;

public class StatusActivity$$ViewBinder<T extends StatusActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description strings are used only to build the error raised when a view id is
   * absent or has the wrong type. A failure on one id stops binding at that point, and fields
   * assigned before it keep their values. target is final so the anonymous listeners below can
   * capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_collect_code_view, "field 'collectCodeView'");
    target.collectCodeView = finder.castView(view, R.id.status_collect_code_view, "field 'collectCodeView'");
    view = finder.findRequiredView(source, R.id.status_collect_code_header, "field 'collectionCodeHeader'");
    target.collectionCodeHeader = finder.castView(view, R.id.status_collect_code_header, "field 'collectionCodeHeader'");
    view = finder.findRequiredView(source, R.id.status_collect_code_txt, "field 'collectionCode'");
    target.collectionCode = finder.castView(view, R.id.status_collect_code_txt, "field 'collectionCode'");
    view = finder.findRequiredView(source, R.id.status_collect_text, "field 'scheduledOrderText'");
    target.scheduledOrderText = finder.castView(view, R.id.status_collect_text, "field 'scheduledOrderText'");
    // This view both fills a field and receives a listener, so its description names both. The
    // cast and the listener share this single lookup.
    view = finder.findRequiredView(source, R.id.social_twitter, "field 'twitterIcon' and method 'onTwitterClick'");
    target.twitterIcon = finder.castView(view, R.id.social_twitter, "field 'twitterIcon'");
    // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main thread,
    // so a quick double tap reaches onTwitterClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTwitterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.social_facebook, "field 'facebookIcon' and method 'onFacebookClick'");
    target.facebookIcon = finder.castView(view, R.id.social_facebook, "field 'facebookIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFacebookClick();
      }
    });
    // The review button keeps the same debouncing, which matters because onReviewClick starts a
    // delayed activity launch each time it runs.
    view = finder.findRequiredView(source, R.id.status_review, "field 'reviewButton' and method 'onReviewClick'");
    target.reviewButton = finder.castView(view, R.id.status_review, "field 'reviewButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onReviewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.payment_text, "field 'paymentText'");
    target.paymentText = finder.castView(view, R.id.payment_text, "field 'paymentText'");
    view = finder.findRequiredView(source, R.id.star_bar, "field 'starBar'");
    target.starBar = finder.castView(view, R.id.star_bar, "field 'starBar'");
    view = finder.findRequiredView(source, R.id.tip_bar, "field 'tipBar'");
    target.tipBar = finder.castView(view, R.id.tip_bar, "field 'tipBar'");
    view = finder.findRequiredView(source, R.id.food_status_bar, "field 'foodStatusBar'");
    target.foodStatusBar = finder.castView(view, R.id.food_status_bar, "field 'foodStatusBar'");
    view = finder.findRequiredView(source, R.id.drink_status_bar, "field 'drinkStatusBar'");
    target.drinkStatusBar = finder.castView(view, R.id.drink_status_bar, "field 'drinkStatusBar'");
    // The close-order tap is forwarded unconditionally; onCloseOrderClick itself decides between
    // leaving and asking for confirmation.
    view = finder.findRequiredView(source, R.id.status_close_order, "field 'closeOrderButton' and method 'onCloseOrderClick'");
    target.closeOrderButton = finder.castView(view, R.id.status_close_order, "field 'closeOrderButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCloseOrderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.status_barcode_view, "field 'barcodeView'");
    target.barcodeView = finder.castView(view, R.id.status_barcode_view, "field 'barcodeView'");
    view = finder.findRequiredView(source, R.id.status_barcode_image, "field 'barcodeImage'");
    target.barcodeImage = finder.castView(view, R.id.status_barcode_image, "field 'barcodeImage'");
    view = finder.findRequiredView(source, R.id.status_barcode_number, "field 'barcodeNumber'");
    target.barcodeNumber = finder.castView(view, R.id.status_barcode_number, "field 'barcodeNumber'");
    view = finder.findRequiredView(source, R.id.status_barcode_venue_text, "field 'barcodeVenueText'");
    target.barcodeVenueText = finder.castView(view, R.id.status_barcode_venue_text, "field 'barcodeVenueText'");
    view = finder.findRequiredView(source, R.id.receipt_content, "field 'receiptContent'");
    target.receiptContent = finder.castView(view, R.id.receipt_content, "field 'receiptContent'");
    view = finder.findRequiredView(source, R.id.receipt_bottom, "field 'receiptBottom'");
    target.receiptBottom = finder.castView(view, R.id.receipt_bottom, "field 'receiptBottom'");
    // The back button is bound only for its listener. Its view is not stored in any field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.status_bck_btn, "method 'onBackButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackButtonClicked();
      }
    });
  }

  /**
   * Clears exactly the 19 fields assigned in bind. If a view is added to bind with a field, it
   * needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.collectCodeView = null;
    target.collectionCodeHeader = null;
    target.collectionCode = null;
    target.scheduledOrderText = null;
    target.twitterIcon = null;
    target.facebookIcon = null;
    target.reviewButton = null;
    target.paymentText = null;
    target.starBar = null;
    target.tipBar = null;
    target.foodStatusBar = null;
    target.drinkStatusBar = null;
    target.closeOrderButton = null;
    target.barcodeView = null;
    target.barcodeImage = null;
    target.barcodeNumber = null;
    target.barcodeVenueText = null;
    target.receiptContent = null;
    target.receiptBottom = null;
  }
}
