/*
 * Binds ModalActivity's modal layout. bind looks up each required view in the source, casts it
 * into the matching target field, and attaches debounced click listeners that call the activity's
 * confirm and close handlers. It also reads one colour resource into rippleColour. unbind nulls
 * only the four view fields; the listeners and rippleColour stay as bind left them.
 */
package me.nortato.library.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

/**
 * Connects the modal layout views to ModalActivity's fields and wires its click handlers.
 */
public class ModalActivity$$ViewBinder<T extends ModalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_title, "field 'title'");
    target.title = finder.castView(view, R.id.error_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.error_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.error_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.error_image, "field 'image'");
    target.image = finder.castView(view, R.id.error_image, "field 'image'");
    // The OK button's view is both stored in button and given the confirm listener before view is
    // reassigned, so both uses share one lookup.
    view = finder.findRequiredView(source, R.id.error_ok_button, "field 'button' and method 'onConfirmButtonClick'");
    target.button = finder.castView(view, R.id.error_ok_button, "field 'button'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap doesn't run
    // onConfirmButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmButtonClick();
      }
    });
    // The closeX view and the error_grey_view both route to onCloseButtonClick, so either one
    // closes the modal in the same way.
    view = finder.findRequiredView(source, R.id.closeX, "method 'onCloseButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.error_grey_view, "method 'onCloseButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
    // The colour is resolved once, at bind time, from the resources of the source's context.
    Resources res = finder.getContext(source).getResources();
    target.rippleColour = res.getColor(R.color.grey_555);
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.desc = null;
    target.image = null;
    target.button = null;
  }
}
