/*
 * Runs the email and password sign-in screen. On start it fills in the email remembered from
 * default shared preferences. Watchers on both fields mark a field valid as soon as it matches its
 * pattern. A valid email also reveals the password section. The login button re-checks both
 * fields, then blocks the screen with a progress dialog and calls NortatoSession.login. On success
 * the callback stores the email-login flag and the address, returns RESULT_OK and closes with a
 * slide-out. On failure it re-enables the button and shows an error modal built from the server's
 * JSON body.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;
import me.nortato.library.other.modals.ModalController;
import me.nortato.library.other.modals.ModalControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{

    /**
     * The view fields below are injected by ButterKnife.bind in onCreate and are null until it
     * runs.
     */
    @Bind( R.id.login_email )
    EditText                  email;
    @Bind( R.id.login_pwd )
    EditText                  password;
    @Bind( R.id.email_error )
    AutoResizeTextView        emailError;
    @Bind( R.id.password_error )
    AutoResizeTextView        passwordError;
    @Bind( R.id.welcome_back_layout )
    LinearLayout              welcomeBack;
    @Bind( R.id.password_layout )
    LinearLayout              passwordLayout;
    /**
     * The button is marked activated when the password passes the length rule, and disabled while
     * a login request is pending.
     */
    @Bind( R.id.login_btn )
    MaterialRippleLayout      loginButton;
    /**
     * A new dialog is created for each login click, and the callbacks dismiss whichever instance
     * is current.
     */
    NortatoProgressDialog dialog;

    @Inject
    Bus bus;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Window features must be requested before setContentView, because Android throws if one
        // is requested after the content is set.
        getWindow().requestFeature( Window.FEATURE_CONTENT_TRANSITIONS );
        setContentView( R.layout.login_activity );
        // Binding must follow setContentView, since ButterKnife looks the ids up in the inflated
        // layout.
        ButterKnife.bind( this );

        //Set the remembered email if there is one...
        String savedEmail = getEmailAddressFromSharedPrefs();
        // The stored default is "", so the emptiness check is what detects that no email has been
        // remembered. Focus jumps to the password because the email is already filled in.
        if( savedEmail != null && !savedEmail.isEmpty() ) { email.setText( savedEmail ); password.requestFocus(); }
    }








    /**   EMAIL/PASSWORD VALIDATION AND FEEDBACK   **/

    @OnTextChanged( value = R.id.login_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED )
    void afterPasswordTextChanged( Editable s )
    {
        //Check the password length is okay and update the UI accordingly
        if( s.toString().matches( "^.{8,32}$" ) )
        {
            // The rule accepts any 8 to 32 characters: a 7-character password changes nothing,
            // while an 8-character one gets the tick. This watcher only ever sets the valid state,
            // so breaking the rule again keeps the tick until login is clicked.
            updateInputValidity( true, password, passwordError );
            loginButton.setActivated( true );
        }
    }


    @OnTextChanged( value = R.id.login_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED )
    void afterEmailTextChanged( Editable s )
    {
        //Check to see if the email is valid with a whitelist regex
        if( s.toString().matches( "^[\\w-]+(?:\\.[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$" ) )
        {
            updateInputValidity( true, email, emailError );
            welcomeBack.setVisibility( LinearLayout.VISIBLE );
            passwordLayout.setVisibility( LinearLayout.VISIBLE );
        }
    }


    /**
     * Returns true when a field fails, so the caller proceeds on false. The email is checked first
     * and only the first failing field is flagged. For example, a bad email together with a short
     * password flags just the email.
     */
    private boolean promptForValidDetails()
    {
        boolean err = true;

        if( !email.getText().toString().matches( "^[\\w-]+(?:\\.[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$" ) )
        {
            updateInputValidity( false, email, emailError );
        }
        else if( !password.getText().toString().matches( "^.{8,32}$" ) )
        {
            updateInputValidity( false, password, passwordError );
        }
        else
        {
            err = false;
        }

        return err;
    }


    /**
     * Keeps the drawable at index 0 (the order is left, top, right, bottom) and sets the right
     * slot to a green tick when valid, or to nothing when invalid.
     */
    public void updateInputValidity( boolean valid, EditText editView, AutoResizeTextView errorView )
    {
        Drawable green = null;
        Drawable leftArrow = editView.getCompoundDrawables()[ 0 ];

        if( valid )
        {
            editView.setBackgroundResource( R.drawable.black_stoke_signup );
            errorView.setVisibility( View.INVISIBLE );

            green = getResources().getDrawable( R.drawable.circle_tick_green );
            // setCompoundDrawables draws with the drawable's existing bounds, so bounds of its
            // intrinsic size are set here; without them the tick would have zero size.
            green.setBounds( 0, 0, green.getIntrinsicWidth(), green.getIntrinsicHeight() );
        }
        else
        {
            // Focus moves to the failing field so the user can correct it straight away.
            editView.requestFocus();
            editView.setBackgroundResource( R.drawable.error_stroke_signup );
            errorView.setVisibility( View.VISIBLE );
        }

        editView.setCompoundDrawables(leftArrow, null, green, null  );
    }






    /**   LOGIN DETAILS   **/

    @OnClick( R.id.login_btn )
    void onLoginButtonClick()
    {
        // The login request is sent only when validation reports no error.
        if( !promptForValidDetails() )
        {
            Utils.hideKeyboard( this );

            //Disable the button while account is found
            loginButton.setEnabled( false );
            // The dialog cannot be cancelled, so the user cannot dismiss it while the request is
            // pending.
            dialog = new NortatoProgressDialog( this );
            dialog.setCancelable( false );
            dialog.show();

            // The address is captured before the asynchronous call, so the saved email is the one
            // submitted even if the field is edited later.
            final String emailText = email.getText().toString();

            //Create a loginUserObject...
            final NortatoSession.LoginUser user = new NortatoSession.LoginUser();
            user.setType( NortatoSession.LoginUser.EMAIL );
            user.setEmail( emailText );
            user.setPassword( password.getText().toString() );

            final NortatoSession nortatoSession = new NortatoSession();
            nortatoSession.login( user, new NortatoSession.LoginListener()
            {
                //When login is successful, remember the email...
                @Override
                public void onLoginSuccess()
                {
                    if( dialog.isShowing() ) { dialog.dismiss(); }


                    // commit writes the flag synchronously and apply writes the address
                    // asynchronously. Both go to the default preferences, which onCreate reads on
                    // the next launch.
                    setEmailLoginInSharedPrefs();
                    setEmailAddressInSharedPrefs( emailText );
                    // RESULT_OK tells the caller the login succeeded.
                    setResult( RESULT_OK );
                    closeActivity();
                }

                @Override
                public void onLoginError( VolleyError volleyError )
                {
                    if( dialog.isShowing() ) { dialog.dismiss(); }

                    // Re-enabling the button lets the user retry after a failure.
                    loginButton.setEnabled( true );

                    showErrorModal( volleyError );
                }
            } );
        }
    }




    //Ok so this is a preference to indicate that we're logging in via email.
    private void setEmailLoginInSharedPrefs()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( this );
        sp.edit().putBoolean( "pref_key_is_email_login", true ).commit();
    }

    //Let's also save the email address too...
    private void setEmailAddressInSharedPrefs( String email )
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );
        sharedPreferences.edit().putString( "pref_key_login_email", email ).apply();
    }

    private String getEmailAddressFromSharedPrefs()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );
        // The empty default is what onCreate treats as no remembered email.
        return sharedPreferences.getString( "pref_key_login_email", "" );
    }


    /**   ERROR HANDLING   **/

    private void showErrorModal( VolleyError volleyError )
    {
        // Let's decode the JSON error object if there is one...
        if( volleyError instanceof AuthFailureError )
        {
            // Both values stay null if the body is not JSON. getString throws on a missing key, so
            // a body with error_code but no error_desc leaves only the code set.
            String errorCode = null;
            String errorDesc = null;

            // An AuthFailureError without a response body shows no modal at all.
            if( volleyError.networkResponse != null && volleyError.networkResponse.data != null )
            {
                String json = new String( volleyError.networkResponse.data );
                try
                {
                    JSONObject jsonObject = new JSONObject( json );
                    errorCode = jsonObject.getString( "error_code" );
                    errorDesc = jsonObject.getString( "error_desc" );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }

                ModalController modalController = new ModalControllerImpl();
                modalController.showModal( errorCode, errorDesc );
            }
        }
        // A timeout, no connection or a server error has no error object: the general message shows.
        else
        {
            ModalController modalController = new ModalControllerImpl();
            modalController.showModal( null, null );
        }
    }






    /**    CLICK LISTENERS   **/

    @OnClick( R.id.forgot_password )
    void onForgotPasswordClick()
    {
        Intent intent = new Intent( this, ForgottenPasswordActivity.class );
        //If we have a valid email address, pass this through to pre-fill
        if( email.getText().toString().matches( "^[\\w-]+(?:\\.[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$" ) )
        {
            // Only an email that passes the pattern is forwarded, under the key "email".
            intent.putExtra( "email", email.getText().toString() );
        }

        startActivity( intent );
        overridePendingTransition( R.anim.bottom_slide_in, R.anim.fade_none );
    }


    @OnClick( R.id.login_x_button )
    void onCloseClick()
    {
        closeActivity();
    }


    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity; closeActivity adds the slide-out
        // transition and hides the keyboard.
        super.onBackPressed();
        closeActivity();
    }


    /**
     * The transition is set after finish so it applies to this exit. The 0 means the activity
     * beneath gets no enter animation.
     */
    private void closeActivity()
    {
        finish();
        overridePendingTransition( 0, R.anim.bottom_slide_out );
        Utils.hideKeyboard( this );
    }

}
