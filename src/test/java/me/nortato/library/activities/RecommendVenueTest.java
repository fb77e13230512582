/*
 * Opens the third venue in the list, which takes no orders. The basket button must show a modal
 * instead of the basket, and the modal's button must send exactly one recommendation, after which
 * the modal is gone.
 */
package me.nortato.library.activities;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 19, "recommend this venue": a venue taking no orders asks to be recommended, and the server counts it. */
public class RecommendVenueTest extends AppTestBase {

    @Test
    public void theBasketOfAVenueTakingNoOrdersRecommendsIt() {
        launch(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        final ListView venues = (ListView) main.findViewById(R.id.list);
        waitFor("venues", () -> venues.getAdapter() != null && venues.getAdapter().getCount() == 4);
        // performItemClick needs a row view, a position and an id, so a fresh row is built from
        // the adapter and the position is passed as the id too.
        venues.performItemClick(venues.getAdapter().getView(2, null, venues), 2, 2);
        ProductActivity menu = follow(ProductActivity.class);

        menu.findViewById(R.id.cart_btn).performClick();
        settle(200);
        // The modal is found by its fragment tag, and the same lookup later returns null once it
        // has been dismissed.
        Fragment modal = menu.getSupportFragmentManager().findFragmentByTag("RecommendVenueModalFragment");
        assertEquals("Museum Cafe isn't taking orders yet", ((TextView) modal.getView().findViewById(R.id.modal_title)).getText().toString());
        modal.getView().findViewById(R.id.modal_button).performClick();
        // The server's count must be exactly 1, so one tap sends one recommendation.
        waitFor("recommendation", () -> StubServer.recommendations(3) == 1);
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("RecommendVenueModalFragment"));
    }
}
