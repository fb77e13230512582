/*
 * Shows a modal whose content all comes from the launching intent: a title, a description, an
 * image, button text, a venue id and two flags. It reads these in onResume, and onNewIntent
 * replaces the stored intent, so a reused instance shows the newest values. The confirm button
 * recommends the venue when recommendEvent is set, or just closes when noClickEvent is set. The
 * close X and the grey background always close. Every exit returns RESULT_OK.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.http.venue.VenueHttp;

public class ModalActivity extends AppCompatActivity
{

    @Bind( R.id.error_title )
        TextView title;
    @Bind( R.id.error_desc )
        TextView desc;
    @Bind( R.id.error_image )
        ImageView image;
    @Bind( R.id.error_ok_button )
        Button button;

    /**
     * These values are reloaded from the intent on each onResume; they start at 0 and false.
     */
    private int venueId             = 0;
    private int orderId             = 0;
    private boolean noClickEvent    = false;
    private boolean recommendEvent  = false;

    @BindColor( R.color.grey_555 )
    int rippleColour;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.modal_activity );
        ButterKnife.bind( this );

        // The ripple wrapper uses rippleColour, so it must be built after bind has filled that
        // colour in.
        MaterialRippleLayout.on( button )
                            .rippleColor( rippleColour )
                            .rippleDuration( 200 )
                            .rippleOverlay( true )
                            .rippleAlpha( 0.2f )
                            .create();
    }




    /**   CLICK LISTENERS   **/

    @OnClick( R.id.error_ok_button )
    void onConfirmButtonClick()
    {
        // When neither flag is set, the confirm button does nothing.
        if( recommendEvent )
        {
            VenueHttp.recommendVenue( venueId );
            exitModal();
        }

        else if( noClickEvent )
        {
            exitModal();
        }
    }


    @OnClick( { R.id.closeX, R.id.error_grey_view } )
    void onCloseButtonClick()
    {
        exitModal();
    }


    protected void exitModal()
    {
        setResult( RESULT_OK );
        finish();
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
    }




    /**
     * ONRESUME
     */

    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );

        // The new intent is stored so that the following onResume reads its extras instead of the
        // old ones.
        setIntent( intent );
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // A fade is requested for the pending transition each time the activity starts.
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        //    SET THE CONTENT   //
        //Title can be hidden if empty AND remove Woah! XXX if applicable...
        //Although this will never be null, we need to catch an exception if the woah string has changed...
        String titleText = getIntent().getStringExtra( "title" );
        if( TextUtils.isEmpty( titleText ) )
        {
            title.setVisibility( View.GONE );
        }
        else
        {
            title.setVisibility( View.VISIBLE );
            try
            {
                // Takes the second whitespace-separated word of the woah string. If that string
                // has fewer than two words, indexing throws and the catch below strips the bare
                // suffixes instead.
                String error = getString( R.string.woah ).split( "\\s+" )[ 1 ];
                // replace removes every match, not just a trailing one. With the word W, the title
                // "Oops W 0" becomes "Oops ", and "W 01" inside a title would shrink to "1".
                title.setText( titleText.replace( error + " 0", "" ).replace( error + " 9999", "" ) );
            }
            catch( Exception e )
            {
                e.printStackTrace();
                title.setText( titleText.replace( " 0", "" ).replace( " 9999", "" )  );
            }
        }

        desc.setText( getIntent().getStringExtra( "desc" ) );

        //Set the image passed in the intent...
        image.setImageResource( getIntent().getIntExtra( "image", R.drawable.modal_warning ) );

        //If adding a venue/menu deal etc. set the venueId...
        button.setText( getIntent().getStringExtra( "button" ) );
        // A missing id leaves 0, which recommendVenue would then receive when recommendEvent is
        // set.
        venueId         = getIntent().getIntExtra( "venue_id", 0 );
        orderId         = getIntent().getIntExtra( "order_id", 0 );

        //And clicking with each button leads to its own unique action
        noClickEvent    = getIntent().getBooleanExtra( "noClickEvent", false );
        recommendEvent  = getIntent().getBooleanExtra( "recommendEvent", false );
    }

}
