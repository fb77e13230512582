/*
 * Binds CropPhotoActivity with ButterKnife. bind finds the crop image view and the rotate button,
 * stores them in the target's fields, and wires the rotate, close and accept buttons to
 * onRotateClick, onBackClick and onCropClick through debounced listeners. unbind clears the two
 * fields but leaves the listeners on the views.
 */
package me.nortato.library.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class CropPhotoActivity$$ViewBinder<T extends CropPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id. The description string goes into that
    // error message.
    view = finder.findRequiredView(source, R.id.CropImageView, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.CropImageView, "field 'cropImageView'");
    // One lookup serves both the rotateButton field and its click handler.
    view = finder.findRequiredView(source, R.id.crop_rotate_button, "field 'rotateButton' and method 'onRotateClick'");
    target.rotateButton = finder.castView(view, R.id.crop_rotate_button, "field 'rotateButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRotateClick();
        }
      });
    // The close and accept buttons only get handlers; no field keeps them.
    view = finder.findRequiredView(source, R.id.crop_close_button, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.crop_accept_button, "method 'onCropClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCropClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.cropImageView = null;
    target.rotateButton = null;
  }
}
