/*
 * Connects a ModalFragment to its layout. bind assigns the title, message, button and image views.
 * It attaches an onCloseClick listener to the button, the image and the whole modal layout, so a
 * tap on any of them closes the modal. It also reads a grey ripple colour. unbind clears the four
 * view fields.
 */
package me.nortato.library.fragments.modals;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class ModalFragment$$ViewBinder<T extends ModalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, and the description names the field or method for
    // that failure.
    view = finder.findRequiredView(source, R.id.modal_title, "field 'title'");
    target.title = finder.castView(view, R.id.modal_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.modal_message, "field 'message'");
    target.message = finder.castView(view, R.id.modal_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.modal_button, "field 'button' and method 'onCloseClick'");
    target.button = finder.castView(view, R.id.modal_button, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.modal_image, "field 'image' and method 'onCloseClick'");
    target.image = finder.castView(view, R.id.modal_image, "field 'image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // The outer layout is bound only for its click handler, with no field, so unbind leaves it
    // out.
    view = finder.findRequiredView(source, R.id.modal_layout, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // Resolved once in bind and left in place by unbind.
    target.rippleColour = finder.getContext(source).getResources().getColor(R.color.grey_555);
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.message = null;
    target.button = null;
    target.image = null;
  }
}
