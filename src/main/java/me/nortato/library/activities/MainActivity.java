/*
 * Shows the venue list with the sliding side menu. onCreate injects the event bus, keeps the menu
 * icon in step with the menu opening and closing, builds the VenueListController and loads the
 * venues. The activity is registered on the bus from onStart to onStop, so a venue tap posted
 * there reaches onVenueListItemClick only while the activity is started. That handler loads the
 * venue's menu off the main thread and opens ProductActivity when the load completes. The load's
 * subscription is kept in a CompositeSubscription that onDestroy unsubscribes.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Utils;
import me.nortato.library.other.slide.SlidingMenuBaseActivity;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.respositories.VenueRepositoryImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The venue list: venues from the server in a VenueListController; a tap loads that venue's menu
 * and opens ProductActivity.
 */
public class MainActivity extends SlidingMenuBaseActivity {

    /**
     * Set by the component's inject call in onCreate. It is null before that.
     */
    @Inject Bus bus;

    private MaterialMenuView sideBarToggleButton;
    private VenueListController venueListController;
    private VenueRepository venueRepository = new VenueRepositoryImpl();
    private NortatoProgressDialog dialog;
    /**
     * Holds each menu load, so all of them can be cancelled together in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before onStart, which registers the bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        setContentView(R.layout.main_activity);
        dialog = new NortatoProgressDialog(this);

        sideBarToggleButton = (MaterialMenuView) findViewById(R.id.main_menu_but);
        sideBarToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenuBuilderBase.getSlidingMenu().toggle();
            }
        });
        slidingMenuBuilderBase.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // These listeners move the icon for every open and close, including swipes, not
                // only for taps on the button.
                sideBarToggleButton.animateState(MaterialMenuDrawable.IconState.BURGER);
            }
        });
        slidingMenuBuilderBase.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                sideBarToggleButton.animateState(MaterialMenuDrawable.IconState.ARROW);
            }
        });

        venueListController = new VenueListController(findViewById(R.id.venue_list_layout),
                (ImageView) findViewById(R.id.venue_list_toggle));
        loadVenues();
    }

    private void loadVenues() {
        // The list stays hidden until either callback below hands it data.
        venueListController.hideList();
        venueRepository.getVenues(null, null, new Callback<ArrayList<Venue>>() {
            @Override
            public void next(ArrayList<Venue> venues) {
                venueListController.updateAdapter(venues);
            }
        }, new Callback<Void>() {
            @Override
            public void next(Void ignore) {
                Utils.showRedToast(MainActivity.this, R.string.venues_load_error);
                // An empty list is passed on failure, so the controller still gets an update after
                // the error toast.
                venueListController.updateAdapter(new ArrayList<Venue>());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setCurrentMenuItem(getString(R.string.side_menu_map));
        // Closes the side menu without animation whenever the screen comes back.
        slidingMenu().showContent(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart registration is paired with the unregister in onStop.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Subscribe
    public void onVenueListItemClick(VenueListController.VenueListItemClickEvent event) {
        dialog.show();
        // The observable emits no items, so only onCompleted and onError do work. The loaded menu
        // itself is not passed on from here.
        subscriptions.add(new MenuRepositoryImpl().getMenuForVenue(event.getVenue().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        // Both outcomes set this flag, so the list animates again either way.
                        venueListController.setShouldAnimateList(true);
                        Intent intent = new Intent(MainActivity.this, ProductActivity.class);
                        intent.putExtra("animate", true);
                        // REORDER_TO_FRONT brings an existing ProductActivity to the front instead
                        // of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        venueListController.setShouldAnimateList(true);
                        Utils.showRedToast(MainActivity.this, R.string.menu_load_error);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a load still in progress from calling back into a destroyed
        // activity. Anything added afterwards is unsubscribed at once.
        subscriptions.unsubscribe();
    }
}
