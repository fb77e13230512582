/*
 * Entry screen: onCreate starts the progress animation, restores the session and requests the app
 * settings. It then opens MainActivity at once, or, when the app is locked to one venue, loads
 * that venue's menu on an IO thread and opens ProductActivity once the load completes. Each path
 * ends in finish, so the splash does not stay behind the next screen.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import me.nortato.library.R;
import me.nortato.library.http.app.AppSettingsHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.MenuRepositoryImpl;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Launcher: restores the saved session, loads the app settings file, then opens the venue list,
 * or the menu of the venue the app is locked to.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Held only so onDestroy can unsubscribe a menu load that is still running.
     */
    private Subscription menuSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ((AnimationDrawable) ((ImageView) findViewById(R.id.splash_progress)).getBackground()).start();

        new NortatoSession().retrieve();
        AppSettingsHttp.getAppSettings();

        if (AppSettings.isVenueLocked()) {
            loadLockedVenue();
        } else {
            open(new Intent(this, MainActivity.class));
        }
    }

    private void loadLockedVenue() {
        // The Void stream carries no items; only completion or error matter, so onNext is left
        // empty.
        menuSubscription = new MenuRepositoryImpl().getMenuForVenue(AppSettings.getAboutVenueId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Intent intent = new Intent(SplashActivity.this, ProductActivity.class);
                        intent.putExtra("animate", true);
                        open(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Utils.showRedToast(SplashActivity.this, R.string.menu_load_error);
                        // A failed menu load shows a red toast and closes the splash rather than
                        // falling back to the venue list.
                        finish();
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    private void open(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // finish follows startActivity so pressing back on the next screen does not return here;
        // the override fades the new screen in with no exit animation.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (menuSubscription != null) menuSubscription.unsubscribe();
        super.onDestroy();
    }
}
