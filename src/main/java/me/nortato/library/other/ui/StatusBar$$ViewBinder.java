/*
 * Binds StatusBar's six view fields to their ids, throwing at bind time when any id is absent, and
 * clears every one of them again on unbind.
 */
package me.nortato.library.other.ui;

import android.view.View;

import butterknife.ButterKnife;

import me.nortato.library.R;

public class StatusBar$$ViewBinder<T extends me.nortato.library.other.ui.StatusBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // statusBar and statusBarBackground are plain View fields and need no cast; the three texts
    // and the icon go through castView to their declared types.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = view;
    view = finder.findRequiredView(source, R.id.status_bar_background, "field 'statusBarBackground'");
    target.statusBarBackground = view;
    view = finder.findRequiredView(source, R.id.status_text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.status_text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.status_text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.status_text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.status_text3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.status_text3, "field 'text3'");
    view = finder.findRequiredView(source, R.id.status_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.status_icon, "field 'icon'");
  }

  /**
   * Once these fields are null the hierarchy can be released while the StatusBar object lives on,
   * so the fields must not be read after unbind.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.statusBarBackground = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.icon = null;
  }
}
