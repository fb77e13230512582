package me.nortato.library.activities;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import me.nortato.library.AppTestBase;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.AppSettings;

import static org.junit.Assert.assertEquals;

/** Job 1, start, in a build locked to one venue (its own class: another sandbox needs its own JVM). */
@Config(shadows = SplashActivityLockedTest.LockedToVenueTwo.class, instrumentedPackages = "me.nortato.library.other")
public class SplashActivityLockedTest extends AppTestBase {

    /**
     * A locked build skips the venue list and opens the menu with venue 2 as the current venue.
     */
    @Test
    public void anAppLockedToAVenueOpensThatVenuesMenu() {
        // Robolectric shadows only instrumented classes, and the app's own classes are not
        // instrumented unless listed, hence instrumentedPackages on the class.
        launch(SplashActivity.class);
        waitForStarted(ProductActivity.class);
        assertEquals(2, Venue.getCurrentVenue().getId());
    }

    /** A build locked to venue 2, as a white-label build's resources would make it. */
    @Implements(AppSettings.class)
    public static class LockedToVenueTwo {
        /**
         * Replaces the static AppSettings methods for every test in this class.
         */
        @Implementation
        public static boolean isVenueLocked() {
            return true;
        }

        @Implementation
        public static int getAboutVenueId() {
            return 2;
        }
    }
}
