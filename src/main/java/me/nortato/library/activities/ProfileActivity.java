/*
 * Shows and edits the logged-in customer's profile. onCreate reads the session customer and stops
 * at once if there is none; otherwise it fills the form, adds a view-less ProfilePictureFragment
 * that fetches pictures from the gallery or camera and reports back through
 * onNewProfilePictureSuccess, and loads the stored cards into a pager. Saving validates the name,
 * sends the customer to the server and, on success, updates the stored row; a picture upload does
 * the same once the server accepts it. Card events arrive over the Bus only between onStart and
 * onStop.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.presenters.CreditCardPresenterSettings;

/**
 * The logged-in customer's profile: name and contact details, profile picture, cards and logout.
 */
public class ProfileActivity extends BaseActivity implements ProfilePictureFragment.NewProfilePictureListener {

    /**
     * Request code for the card screen; an OK result under it reloads the cards.
     */
    private static final int REQUEST_CARD = 7;

    /**
     * Set by the inject call in onCreate; registered in onStart and unregistered in onStop.
     */
    @Inject Bus bus;

    SimpleDraweeView image;
    EditText firstName;
    EditText lastName;
    EditText contactEmail;
    EditText contactPhone;
    CheckBox comms;
    ViewPager cardsPager;

    /**
     * The session customer; form edits are written into this same object before it is sent and
     * stored.
     */
    private Customer customer;
    private ProfilePictureFragment profilePictureFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        setContentView(R.layout.profile_activity);
        customer = NortatoSession.getCurrentCustomer();
        // Without a logged-in customer the activity finishes and returns before any view is looked
        // up or any listener is set.
        if (customer == null) {
            finish();
            return;
        }
        image = (SimpleDraweeView) findViewById(R.id.profile_image);
        firstName = (EditText) findViewById(R.id.profile_first_name);
        lastName = (EditText) findViewById(R.id.profile_last_name);
        contactEmail = (EditText) findViewById(R.id.profile_contact_email);
        contactPhone = (EditText) findViewById(R.id.profile_contact_phone);
        comms = (CheckBox) findViewById(R.id.profile_comms_checkbox);
        cardsPager = (ViewPager) findViewById(R.id.profile_cards_list);

        firstName.setText(customer.getFirstName());
        lastName.setText(customer.getLastName());
        // The contact email falls back to the login email address when none is set.
        contactEmail.setText(customer.getContactEmail() != null ? customer.getContactEmail() : customer.getEmailAddress());
        contactPhone.setText(customer.getContactPhone());
        comms.setChecked(customer.isAllowCommsNortato());
        image.setImageURI(customer.getProfilePictureUri());

        profilePictureFragment = new ProfilePictureFragment();
        // Added without a container, so the fragment has no view; it receives the picture results
        // that super.onActivityResult passes on.
        getSupportFragmentManager().beginTransaction().add(profilePictureFragment, "ProfilePictureFragment").commit();

        View.OnClickListener fromGallery = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePictureFragment.getNewProfilePictureFromGallery(ProfileActivity.this);
            }
        };
        image.setOnClickListener(fromGallery);
        findViewById(R.id.profile_from_gallery).setOnClickListener(fromGallery);
        findViewById(R.id.profile_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePictureFragment.getNewProfilePictureFromCamera(ProfileActivity.this);
            }
        });
        findViewById(R.id.profile_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        findViewById(R.id.profile_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out of the session, then leaves through the same animated close as the back
                // button.
                new NortatoSession().logout();
                closeActivity();
            }
        });
        findViewById(R.id.profile_bck_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        loadCards();
    }

    /**   DETAILS   **/

    void onSaveClick() {
        String first = firstName.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        // The old names are kept because isValidName checks the customer object itself; a failed
        // check puts them back, so the object is unchanged.
        String oldFirst = customer.getFirstName(), oldLast = customer.getLastName();
        customer.setFirstName(first);
        customer.setLastName(last);
        if (!customer.isValidName()) {
            customer.setFirstName(oldFirst);
            customer.setLastName(oldLast);
            Utils.showRedToast(this, R.string.valid_name);
            return;
        }
        String email = contactEmail.getText().toString().trim();
        // An empty email or phone is stored as null rather than as an empty string.
        customer.setContactEmail(email.isEmpty() ? null : email);
        String phone = contactPhone.getText().toString().trim();
        customer.setContactPhone(phone.isEmpty() ? null : phone);
        customer.setAllowCommsNortato(comms.isChecked());
        Utils.hideKeyboard(this);
        // Only a successful response updates the stored row and shows the saved toast; the edits
        // already sit on the in-memory customer either way.
        CustomerHttp.updateCustomer(customer, new Response.Listener<Customer>() {
            @Override
            public void onResponse(Customer response) {
                storeCustomer();
                Toast.makeText(ProfileActivity.this, R.string.profile_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Updates the stored row in place; saving the customer anew would drop and re-add its cards.
     */
    private void storeCustomer() {
        try {
            CustomerDb.getDAO().update(customer);
        } catch (SQLException e) {
            NortatoLog.e(ProfileActivity.class, "Error Updating Customer: " + e.getMessage());
        }
    }

    @Override
    public void onNewProfilePictureSuccess(final String imagePath) {
        // OkHttp calls back off the UI thread, so both outcomes switch to runOnUiThread before
        // showing a toast or touching the image view.
        CustomerHttp.putCustomerImage(imagePath, customer, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showRedToast(ProfileActivity.this, R.string.profile_picture_failed);
                    }
                });
            }

            @Override
            public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
                // The body is closed straight away because only the response status is used.
                response.body().close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            Utils.showRedToast(ProfileActivity.this, R.string.profile_picture_failed);
                            return;
                        }
                        // The new image path goes on the customer, and into storage, only after
                        // the server accepts the upload.
                        customer.setImageUrl(imagePath);
                        storeCustomer();
                        image.setImageURI(customer.getProfilePictureUri());
                    }
                });
            }
        });
    }

    /**   CARDS   **/

    private void loadCards() {
        CustomerDb.getCustomer().continueWith(new Continuation<Customer, Void>() {
            @Override
            public Void then(Task<Customer> task) throws Exception {
                Customer stored = task.getResult();
                // A missing customer, or one without cards, gives an empty list; otherwise the
                // cards are copied into a new list.
                List<PaymentCard> cards = stored != null && stored.hasCards()
                        ? new ArrayList<>(stored.getCards()) : new ArrayList<PaymentCard>();
                cardsPager.setAdapter(new ProfileCardsAdapter(ProfileActivity.this, cards));
                // With at least one card the pager starts at position 1; an empty list leaves it
                // at 0.
                cardsPager.setCurrentItem(cards.isEmpty() ? 0 : 1);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Subscribe
    public void onPaymentCardAddClick(PaymentCardAddClickEvent event) {
        startCardActivity(CreditCardPresenterSettings.newCardIntent(this, false));
    }

    @Subscribe
    public void onPaymentCardEditClick(PaymentCardEditClickEvent event) {
        startCardActivity(CreditCardPresenterSettings.editCardIntent(this, event.getId()));
    }

    private void startCardActivity(Intent intent) {
        startActivityForResult(intent, REQUEST_CARD);
        overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the picture results to ProfilePictureFragment.
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK card result reloads the whole list; unlike the payment screen, no particular card
        // is selected.
        if (requestCode == REQUEST_CARD && resultCode == RESULT_OK) {
            loadCards();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here, not in onCreate, so card clicks are handled only while the screen is
        // visible.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        // The keyboard is hidden before finish, so it doesn't stay open over the screen
        // underneath.
        Utils.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.right_slide_out);
    }
}
