/*
 * Sends push broadcasts to the app and checks both outcomes. In the background, a push becomes a
 * notification whose intent opens the order it names. In the foreground, it becomes a
 * ModalActivity styled by the payload's push_type. push builds the broadcast and waits for it to
 * be handled. The tests decide foreground or background by keeping a SplashActivity started or by
 * stopping it.
 */
package me.nortato.library.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.activities.ModalActivity;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.database.order.OrderDb;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19, push messages: a notification opening the right screen while the app is in the background,
 * an in-app modal per push type while it is in the foreground. Each test stops the activities it
 * starts (the app counts started activities to tell the two apart).
 */
public class NortatoBroadcastReceiverTest extends AppTestBase {

    /** A push as the push service delivers it to the app's registered receiver. */
    private static void push(String message, String extra) {
        // The action and the package category match what the app's receiver listens for. "extra"
        // carries the JSON payload, or null for a push without one.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory("me.nortato.library");
        push.putExtra("message", message);
        push.putExtra("extra", extra);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        settle(200);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(ModalActivity modal, int id) {
        return ((TextView) modal.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushInTheBackgroundNotifiesAndTheNotificationOpensTheOrder() throws Exception {
        logIn("ann@example.com", "secret123");
        final int orderId = placeCashOrder(1, 1001);
        String code = StubServer.setOrderStatus(orderId, 3).get("collection_code").getAsString();
        // Starting the app loads the customer's open orders into the local database, so the
        // notification's intent can later show this order.
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("open order stored", () -> {
            try {
                // Any exception here is taken as "not stored yet", and the wait keeps polling.
                return OrderDb.getOrderByOrderIdOrLocalIdBlocking(orderId, -1) != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Stopping the only started activity puts the app in the background. Clearing the
        // started-activity queue then lets the next assertion see only what the push itself
        // starts.
        app.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        push("Your order is ready", "{\"push_type\":\"ORDER_READY\",\"order_id\":" + orderId + ",\"venue_id\":1}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Nortato", shadowOf(notification).getContentTitle());
        assertEquals("Your order is ready", shadowOf(notification).getContentText());
        // A later push about another order leaves this notification opening its own order.
        push("Please come to the bar", "{\"push_type\":\"CALL_CUSTOMER\",\"order_id\":" + (orderId + 1) + ",\"venue_id\":1}");
        assertEquals(2, notifications().size());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<StatusActivity> status = Robolectric.buildActivity(StatusActivity.class, open).setup();
        // The collection code that the stub server gave for the first order proves that the screen
        // opened on that order.
        waitFor("order shown", () -> code.equals(((TextView) status.get().findViewById(R.id.status_collect_code_txt)).getText().toString()));
        assertFalse(status.get().isFinishing());
        status.pause().stop();
    }

    @Test
    public void aPushInTheForegroundShowsTheModalOfItsType() {
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The payload supplies the modal's title, icon and button text, while the push message
        // becomes its description.
        push("20% off today", "{\"push_type\":\"CUSTOM_INFO\",\"title\":\"Happy hour\",\"icon_name\":\"reward\",\"button_title\":\"Great\"}");
        ModalActivity modal = follow(ModalActivity.class);
        assertEquals("Happy hour", text(modal, R.id.error_title));
        assertEquals("20% off today", text(modal, R.id.error_desc));
        assertEquals("Great", text(modal, R.id.error_ok_button));
        assertEquals(R.drawable.modal_reward, shadowOf(((ImageView) modal.findViewById(R.id.error_image)).getDrawable()).getCreatedFromResId());
        modal.findViewById(R.id.error_ok_button).performClick();
        assertTrue(modal.isFinishing());

        // An unknown type is taken as a call to the customer.
        push("Please come to the bar", "{\"push_type\":\"NO_SUCH_TYPE\"}");
        ModalActivity call = follow(ModalActivity.class);
        assertEquals("Come and say hello", text(call, R.id.error_title));
        assertEquals("On my way", text(call, R.id.error_ok_button));

        // So is a push without a payload.
        push("Your table is ready", null);
        ModalActivity bare = follow(ModalActivity.class);
        assertEquals("Come and say hello", text(bare, R.id.error_title));
        assertEquals("Your table is ready", text(bare, R.id.error_desc));
        // In the foreground none of the three pushes posted a notification.
        assertTrue(notifications().isEmpty());
        // Stopping the splash screen brings the count of started activities back down for the next
        // test.
        app.pause().stop();
    }
}
