package me.nortato.library.dagger.modules;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import me.nortato.library.NortatoApplication;

/**
 * Provides the app-wide Otto bus. Events are posted from background threads (session
 * continuations), so the bus does not enforce the main thread.
 */
@Module
public class ApplicationModule {

    private final NortatoApplication application;

    public ApplicationModule(NortatoApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Bus provideOttoBus() {
        // ThreadEnforcer.ANY lets any thread post and register. Subscribers then run on the
        // posting thread, not necessarily the main one.
        return new Bus(ThreadEnforcer.ANY);
    }
}
