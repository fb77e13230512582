/*
 * Connects a CustomProductActivity to its layout. bind looks up each view by id, casts it to the
 * field's type and stores it on the target. It also attaches listeners that forward text changes
 * and clicks to the activity's handler methods. unbind clears only the stored fields, and the
 * listeners stay on the views. Because both methods write the target's fields directly, those
 * fields must be visible within the package and cannot be private.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class CustomProductActivity$$ViewBinder<T extends CustomProductActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when the id is absent from the source, so
   * every bound id must exist in the layout. The description names the field and the handler for
   * that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    // The container is used as a plain View, so it needs no cast.
    target.container = view;
    view = finder.findRequiredView(source, R.id.picture_header, "field 'imageHeader'");
    target.imageHeader = finder.castView(view, R.id.picture_header, "field 'imageHeader'");
    view = finder.findRequiredView(source, R.id.product_user_image_edit, "field 'imageEdit'");
    target.imageEdit = finder.castView(view, R.id.product_user_image_edit, "field 'imageEdit'");
    view = finder.findRequiredView(source, R.id.message_header, "field 'messageHeader'");
    target.messageHeader = finder.castView(view, R.id.message_header, "field 'messageHeader'");
    view = finder.findRequiredView(source, R.id.product_message_edit, "field 'messageEdit' and method 'onMessageChanged'");
    target.messageEdit = finder.castView(view, R.id.product_message_edit, "field 'messageEdit'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageChanged();
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.product_header, "field 'header'");
    target.header = finder.castView(view, R.id.product_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.product_image_card, "field 'imageCard'");
    target.imageCard = finder.castView(view, R.id.product_image_card, "field 'imageCard'");
    view = finder.findRequiredView(source, R.id.product_message_card, "field 'messageCard'");
    target.messageCard = finder.castView(view, R.id.product_message_card, "field 'messageCard'");
    view = finder.findRequiredView(source, R.id.add_to_cart_btn_text, "field 'addToCartButtonText' and method 'onAddtoOrderClick'");
    target.addToCartButtonText = finder.castView(view, R.id.add_to_cart_btn_text, "field 'addToCartButtonText'");
    // DebouncingOnClickListener ignores clicks that follow one another within the same frame, so a
    // quick double tap calls onAddtoOrderClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddtoOrderClick();
      }
    });
    // These three views have click handlers but no field, so the activity keeps no reference to
    // them after binding.
    view = finder.findRequiredView(source, R.id.product_from_gallery, "method 'onNewPhotoFromGalleryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewPhotoFromGalleryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.product_take_photo, "method 'onNewPhotoFromCameraClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewPhotoFromCameraClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn_icon, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  /**
   * Nulling the fields drops the activity's references to the views; the listeners set in bind are
   * not removed.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.imageHeader = null;
    target.imageEdit = null;
    target.messageHeader = null;
    target.messageEdit = null;
    target.header = null;
    target.imageCard = null;
    target.messageCard = null;
    target.addToCartButtonText = null;
  }
}
