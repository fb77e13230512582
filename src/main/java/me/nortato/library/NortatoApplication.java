/*
 * Runs as the process's Application object, whose onCreate Android calls before any activity
 * starts. onCreate stores the static instance, builds the Dagger component, registers the
 * started-activity counter and initializes Fresco. The static helpers (getContext and the version
 * and package getters) all read through that instance, so they only work after onCreate has run.
 * The database helper, the Volley queue and the OkHttp client are each made on first request while
 * holding this object's lock, and the same object is returned on every later call.
 */
package me.nortato.library;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.okhttp.OkHttpClient;

import me.nortato.library.dagger.components.ApplicationComponent;
import me.nortato.library.dagger.components.DaggerApplicationComponent;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.database.DatabaseHelper;

/**
 * The application singleton: holds the Dagger component, the database helper and the shared
 * network clients.
 */
public class NortatoApplication extends Application {

    /**
     * Stays null until onCreate runs, so the static getters below throw a NullPointerException if
     * they are called earlier.
     */
    private static NortatoApplication instance;

    private ApplicationComponent applicationComponent;
    private DatabaseHelper databaseHelper;
    private RequestQueue requestQueue;
    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        // Counts activity starts and stops for ApplicationLifecycleManager.isAppInForeground.
        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());
        Fresco.initialize(this);
    }

    public static NortatoApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * The check and the creation both run under the lock, so two threads asking at once still
     * share one helper.
     */
    public synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets callers cancel every request sharing it with RequestQueue.cancelAll(tag).
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Flags of 0 ask for no extra package details. Looking up this app's own package is turned
     * into an unchecked exception, so callers need no try block.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Version sent to the server, e.g. "2.1". */
    public static String getAppVersion() {
        return getPackageInfo().versionName;
    }

    /** e.g. "2.1 (21)". */
    public static String getFullVersion() {
        PackageInfo info = getPackageInfo();
        return info.versionName + " (" + info.versionCode + ")";
    }

    /**
     * Returns the same versionName as getAppVersion.
     */
    public static String getShortVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getAppPackageName() {
        return instance.getPackageName();
    }
}
