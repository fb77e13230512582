/*
 * Fills StarBar's fields from a view hierarchy: the quip text, the five star views in layout order
 * and three colours read from resources. It also gives each star a click handler that forwards to
 * onStarClick.
 */
package me.nortato.library.other.ui;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

/**
 * Each star is found once for the stars list and once more for its click handler, which passes
 * the tapped star itself to onStarClick.
 */
public class StarBar$$ViewBinder<T extends me.nortato.library.other.ui.StarBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and names the field in its message; castView
    // then converts the view to the quip field's type.
    view = finder.findRequiredView(source, R.id.stars_text, "field 'quip'");
    target.quip = finder.castView(view, R.id.stars_text, "field 'quip'");
    int[] ids = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
    for (int id : ids) {
      view = finder.findRequiredView(source, id, "method 'onStarClick'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          // The debouncing wrapper drops rapid repeat taps; castParam casts the clicked view to
          // StarView before it reaches onStarClick.
          @Override public void doClick(View p0) {
            target.onStarClick(finder.<StarView>castParam(p0, "doClick", 0, "onStarClick", 0));
          }
        });
    }
    // The list keeps the order star1 to star5, so list index 0 is the first star.
    target.stars = ButterKnife.Finder.listOf(
        finder.<StarView>findRequiredView(source, R.id.star1, "field 'stars'"),
        finder.<StarView>findRequiredView(source, R.id.star2, "field 'stars'"),
        finder.<StarView>findRequiredView(source, R.id.star3, "field 'stars'"),
        finder.<StarView>findRequiredView(source, R.id.star4, "field 'stars'"),
        finder.<StarView>findRequiredView(source, R.id.star5, "field 'stars'"));
    Resources res = finder.getContext(source).getResources();
    target.grey = res.getColor(R.color.grey_f7);
    target.yellow = res.getColor(R.color.branding_10_dark);
    target.lightYellow = res.getColor(R.color.branding_10_light);
  }

  /**
   * Only view references are cleared; the three colour ints stay on the target.
   */
  @Override public void unbind(T target) {
    target.quip = null;
    target.stars = null;
  }
}
