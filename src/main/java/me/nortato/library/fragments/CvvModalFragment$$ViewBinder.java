/*
 * Wires CvvModalFragment's views, click and editor callbacks, and resources into the target in
 * bind, and clears its three view fields in unbind. Each view is looked up as required, so a
 * missing id in the inflated layout fails at bind time rather than later.
 */
package me.nortato.library.fragments;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class CvvModalFragment$$ViewBinder<T extends CvvModalFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // One lookup serves three bindings: the field, a debounced click that refocuses and shows
        // the keyboard, and an editor action listener.
        view = finder.findRequiredView(source, R.id.cvv_number, "field 'cvvEditText', method 'onCvvEditTextClick', and method 'onCvvKeyboardGo'");
        target.cvvEditText = finder.castView(view, R.id.cvv_number, "field 'cvvEditText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCvvEditTextClick();
            }
        });
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the action id is passed on, and the fragment's return value decides whether the
            // event counts as handled.
            @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onCvvKeyboardGo(p1);
            }
        });

        view = finder.findRequiredView(source, R.id.cvv_ok_button, "field 'confirm' and method 'onVerifyClick'");
        target.confirm = finder.castView(view, R.id.cvv_ok_button, "field 'confirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onVerifyClick();
            }
        });

        view = finder.findRequiredView(source, R.id.cvv_dont_ask_warning, "field 'dontAskWarning'");
        target.dontAskWarning = finder.castView(view, R.id.cvv_dont_ask_warning, "field 'dontAskWarning'");

        // The checkbox is not kept as a field; only its checked state reaches the target.
        view = finder.findRequiredView(source, R.id.cvv_dont_ask_checkbox, "method 'onDontAskCheckedChanged'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onDontAskCheckedChanged(checked);
            }
        });

        view = finder.findRequiredView(source, R.id.cvv_outside_view, "method 'onBackgroundClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBackgroundClick();
            }
        });

        // The colour and strings are read from the source's context once per bind and stored as
        // plain values on the target.
        Resources res = finder.getContext(source).getResources();
        target.rippleColour = res.getColor(R.color.grey_555);
        target.verify = res.getString(R.string.verify);
        target.skip = res.getString(R.string.cvv_skip);
    }

    @Override
    public void unbind(T target) {
        // Only view references are cleared; resource values and the listeners already set on the
        // views stay.
        target.cvvEditText = null;
        target.confirm = null;
        target.dontAskWarning = null;
    }
}
