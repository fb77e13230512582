/*
 * Connects LoginSelectionActivity to its layout: it looks up each view by id, stores it in the
 * activity's package-visible field, and attaches click handlers that call the activity's annotated
 * methods. The Google button both fills a field and triggers a method. The login, background and
 * register views only get handlers.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import me.nortato.library.R;

public class LoginSelectionActivity$$ViewBinder<T extends LoginSelectionActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind( final ButterKnife.Finder finder, final T target, Object source )
    {
        // findRequiredView throws if an id is missing from the layout, using the description
        // string to name the field or method in the message.
        View view;
        view = finder.findRequiredView( source, R.id.g_plus_sign_in_button, "field 'googleButton' and method 'onGoogleSignInClick'" );
        target.googleButton = finder.castView( view, R.id.g_plus_sign_in_button, "field 'googleButton'" );
        // DebouncingOnClickListener drops further clicks posted before the current one is handled,
        // so a double tap calls the method once.
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onGoogleSignInClick();
            }
        } );
        view = finder.findRequiredView( source, R.id.fbButton, "field 'facebookButton'" );
        target.facebookButton = finder.castView( view, R.id.fbButton, "field 'facebookButton'" );
        view = finder.findRequiredView( source, R.id.login_grey_view, "field 'dialogLayout'" );
        target.dialogLayout = finder.castView( view, R.id.login_grey_view, "field 'dialogLayout'" );
        view = finder.findRequiredView( source, R.id.terms_and_privacy_link, "field 'terms'" );
        target.terms = finder.castView( view, R.id.terms_and_privacy_link, "field 'terms'" );
        // These views have no field in the activity, so each lookup result is used only to attach
        // its listener.
        view = finder.findRequiredView( source, R.id.btn_login, "method 'onLoginClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onLoginClick();
            }
        } );
        view = finder.findRequiredView( source, R.id.login_outside_view, "method 'onBackgroundClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onBackgroundClick();
            }
        } );
        view = finder.findRequiredView( source, R.id.btn_register, "method 'onRegisterClick'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onRegisterClick();
            }
        } );
    }

    /**
     * Clears only the four view fields; the click listeners stay attached to their views.
     */
    @Override
    public void unbind( T target )
    {
        target.googleButton = null;
        target.facebookButton = null;
        target.dialogLayout = null;
        target.terms = null;
    }
}
