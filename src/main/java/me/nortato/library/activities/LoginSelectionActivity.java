/*
 * Shows a sheet of sign-in choices that slides up from the bottom and closes with RESULT_OK once
 * any route reports a login. Email login hands off to LoginActivity with its result forwarded, and
 * register opens account creation. Google sign-in runs through a headless GoogleLoginFragment.
 * Facebook login runs through the SDK button: its success triggers a Graph "me" request, then a
 * backend Facebook login, then a local customer save followed by a session retrieve. While
 * started, the activity also listens on the Otto bus and closes on a login event.
 */
package me.nortato.library.activities;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.FBLogin;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.fragments.GoogleLoginFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.other.NortatoLog;

import org.json.JSONObject;

public class LoginSelectionActivity extends AppCompatActivity
{

    @Bind( R.id.login_grey_view )
    LinearLayout         dialogLayout;
    @Bind( R.id.g_plus_sign_in_button )
    SignInButton         googleButton;
    @Bind( R.id.fbButton )
    LoginButton          facebookButton;
    @Bind( R.id.terms_and_privacy_link )
    TextView             terms;


    /**
     * This manager receives every activity result that is not a LoginActivity success; the
     * Facebook button's callback depends on those results.
     */
    private CallbackManager facebookCallbackManager;
    private ProgressDialog     connectionProgressDialog;
    private GoogleLoginFragment googleLoginFragment;

    /**
     * Request code matched in onActivityResult for a result from LoginActivity. The email login
     * button forwards LoginActivity's result to this activity's caller instead.
     */
    private final static int LOGIN_ACTIVITY = 5678;

    @Inject
    Bus bus;



    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Injection must precede onStart, because onStart registers the injected bus.
        NortatoApplication.getInstance().getApplicationComponent().inject( this );
        setContentView( R.layout.login_selection_activity );
        ButterKnife.bind( this );

        // A dim amount of zero stops the window from darkening whatever is behind it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes( lp );


        //Set up facebook...
        facebookButton.setReadPermissions( Arrays.asList( "public_profile", "email" ) );
        facebookCallbackManager = CallbackManager.Factory.create();

        facebookButton.registerCallback( facebookCallbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess( LoginResult loginResult )
                    {
                        // The Graph callback fires after the SDK login. The user JSON is null when
                        // the request fails, and in that case nothing further happens.
                        GraphRequest request = GraphRequest.newMeRequest( loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted( JSONObject fbUser, GraphResponse response )
                            {
                                if( fbUser != null )
                                {
                                    final FBLogin fbLogin = new FBLogin( fbUser );
                                    // Only the success listener is passed, so createFacebookUser
                                    // runs solely when the backend returns a customer.
                                    CustomerHttp.postFacebookLogin( fbLogin, new Response.Listener<Customer>()
                                    {
                                        @Override
                                        public void onResponse( Customer customer )
                                        {
                                            createFacebookUser( fbLogin, customer );
                                        }
                                    } );
                                }
                            }
                        } );
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel()
                    {
                        NortatoLog.d( LoginSelectionActivity.class, "Facebook Login Cancelled" );
                    }

                    @Override
                    public void onError( FacebookException exception )
                    {
                        NortatoLog.e( LoginSelectionActivity.class, "Facebook Login Error" );
                        exception.printStackTrace();
                    }
                }

        );


        //Set up google
        for( int i = 0; i < googleButton.getChildCount(); i++ )
        {
            View v = googleButton.getChildAt( i );

            if( v instanceof TextView )
            {
                TextView tv = ( TextView ) v;
                tv.setPadding( 0, 0, 10, 0 );
                break;
            }
        }

        googleLoginFragment = new GoogleLoginFragment();
        // The fragment is added with a tag but no container, so it has no UI and only runs the
        // Google login. commit is asynchronous, but the fragment is in place before the user can
        // click.
        getSupportFragmentManager().beginTransaction().add( googleLoginFragment, "GoogleLoginFragment" ).commit();


        terms.setMovementMethod( LinkMovementMethod.getInstance() );

        // The 150 ms delay lets the first layout pass run. Before measurement getMeasuredHeight
        // returns 0, and the sheet would then start already in its final place.
        Handler handler = new Handler();
        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                animateMenuIntoView();
            }
        }, 150 );
    }


    /**   ANIMATIONS   **/

    private void animateMenuIntoView()
    {
        // The sheet starts offset by its own height and slides to 0. For example, a 400 px sheet
        // starts at 400 and rises over 300 ms, slowing as it goes.
        dialogLayout.setTranslationY( dialogLayout.getMeasuredHeight() );
        dialogLayout.setVisibility( LinearLayout.VISIBLE );
        dialogLayout.animate()
                    .translationY( 0 ).setDuration( 300 )
                    .setInterpolator( new DecelerateInterpolator() );
    }


    private void animateMenuOutOfView()
    {
        // Only a visible sheet is animated out, and it becomes INVISIBLE when the animation ends.
        if( dialogLayout.getVisibility() == LinearLayout.VISIBLE )
        {
            dialogLayout.animate()
                        .translationY( dialogLayout.getMeasuredHeight() ).setDuration( 300 )
                        .setInterpolator( new DecelerateInterpolator() )
                        .setListener( new Animator.AnimatorListener()
                        {
                            @Override
                            public void onAnimationStart( Animator animation )
                            {}


                            @Override
                            public void onAnimationEnd( Animator animation )
                            {
                                dialogLayout.setVisibility( LinearLayout.INVISIBLE );
                            }


                            @Override
                            public void onAnimationCancel( Animator animation )
                            {}


                            @Override
                            public void onAnimationRepeat( Animator animation )
                            {}
                        } );
        }
    }




    /**   CLICK ACTIONS   **/

    @OnClick( R.id.btn_login )
    void onLoginClick()
    {
        Intent intent = new Intent( this, LoginActivity.class );
        // This activity finishes right after launching LoginActivity, so LoginActivity's result
        // is forwarded to the activity that started this one.
        intent.addFlags( Intent.FLAG_ACTIVITY_FORWARD_RESULT );
        startActivity( intent );
        overridePendingTransition( R.anim.bottom_slide_in, R.anim.fade_none );
        finish();
    }


    @OnClick( R.id.login_outside_view )
    void onBackgroundClick()
    {
        // Tapping outside cancels, so the caller receives RESULT_CANCELED.
        setResult( RESULT_CANCELED );
        finish();
        animateMenuOutOfView();
        overridePendingTransition( 0, R.anim.fade_out );
    }


    @OnClick( R.id.btn_register )
    void onRegisterClick()
    {
        Intent intent = new Intent( this, CreateAccountActivity.class );
        startActivity( intent );
        overridePendingTransition( R.anim.bottom_slide_in, 0 );
        // Registration happens elsewhere, so this chooser reports RESULT_CANCELED to its caller.
        setResult( RESULT_CANCELED );
        finish();
    }


    @OnClick( R.id.g_plus_sign_in_button )
    void onGoogleSignInClick()
    {
        // This dialog is dismissed only by the callback below, which the fragment calls with the
        // result.
        connectionProgressDialog = new ProgressDialog( this );
        connectionProgressDialog.setMessage( "Signing in..." );
        connectionProgressDialog.show();

        googleLoginFragment.login( new Callback<GoogleLoginResult>()
        {
            @Override
            public void next( GoogleLoginResult googleLoginResult )
            {
                connectionProgressDialog.dismiss();
                setResult( RESULT_OK );
                finish();
            }
        } );
    }



    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Any other request code, and a LoginActivity result other than RESULT_OK, goes to the
        // Facebook manager.
        if( requestCode == LOGIN_ACTIVITY && resultCode == RESULT_OK )
        {
            setResult( RESULT_OK );
            finish();
            overridePendingTransition( 0, R.anim.fade_out );
        }

        else
        {
            //The facebook SDK needs to pass the result in order to log in successfully
            facebookCallbackManager.onActivityResult( requestCode, resultCode, data );
        }

        // The super call dispatches results to fragments, which matters for requests the Google
        // fragment starts.
        super.onActivityResult( requestCode, resultCode, data );
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Returning true consumes the back key so the default back handling does not run. No
        // result is set, so the caller gets the default RESULT_CANCELED.
        boolean result = true;
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // The finish and fade are posted to run on a later pass of the main thread's message
            // loop rather than inside the key event.
            new Handler().post( new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                    overridePendingTransition( 0, R.anim.fade_out );
                }
            } );
        }

        else
        {
            result = super.onKeyDown( keyCode, event );
        }

        return result;
    }


    private void createFacebookUser( final FBLogin fbLogin, final Customer customer )
    {
        // The email fields from the Facebook profile are copied onto the backend customer before
        // it is stored.
        customer.setEmailAddress( fbLogin.getEmailAddress() );
        customer.setContactEmail( fbLogin.getContactEmail() );

        // The continuation runs whether or not the save failed: a failure is only logged, and the
        // session retrieve happens in both cases.
        CustomerDb.saveCustomerToDb( customer ).continueWith( new Continuation<Void, Void>()
        {
            @Override
            public Void then( Task<Void> task ) throws Exception
            {
                if( task.isFaulted() )
                {
                    NortatoLog.e( LoginSelectionActivity.class, "Error Saving Customer to DB" );
                    task.getError().printStackTrace();
                }

                //Now retrieve the account details
                NortatoSession nortatoSession = new NortatoSession();
                nortatoSession.retrieve();

                return null;
            }
        } );

        // The activity closes with RESULT_OK right away, without waiting for the save or the
        // retrieve to finish.
        setResult( RESULT_OK );
        finish();
        overridePendingTransition( 0, R.anim.fade_out );
    }


    /**   BUS LISTENERS   **/

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the pairs balanced, because
        // Otto throws if the same object is registered twice. Events are received only while the
        // activity is started.
        bus.register( this );
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        bus.unregister( this );
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Subscribe
    public void onLoginSuccess( NortatoSession.LogInOutEvent event )
    {
        // Only a login closes the screen. Other events are ignored.
        if( event.getEvent() == NortatoSession.LogInOutEvent.LOGIN )
        {
            setResult( RESULT_OK );
            finish();
            overridePendingTransition( 0, R.anim.fade_out );
        }
    }

}
