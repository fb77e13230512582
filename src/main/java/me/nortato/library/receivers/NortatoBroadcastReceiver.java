/*
 * Turns an incoming push broadcast into something the user sees. The "message" extra is the text,
 * and the "extra" extra is JSON that Gson parses into a PushPayload, whose push type picks titles,
 * images and buttons. When the app is in the foreground a ModalActivity is started directly;
 * otherwise a system notification is posted, and tapping it opens either the status screen or the
 * main screen. A broadcast without a "message" extra is only logged.
 */
package me.nortato.library.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import me.nortato.library.ApplicationLifecycleManager;
import me.nortato.library.R;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ModalActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.entities.notifications.PushPayload;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Constants;

public class NortatoBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.hasExtra("message")) {
            // getExtras is not null here, because hasExtra has just found the key.
            String message = intent.getExtras().getString("message");

            Gson gson = new Gson();
            PushPayload payload;
            try {
                // Malformed JSON drops the push entirely. A missing "extra" gives an empty payload,
                // so the push shows with the defaults of CALL_CUSTOMER.
                payload = gson.fromJson(intent.getStringExtra("extra"), PushPayload.class);
                if (payload == null) {
                    payload = new PushPayload();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }

            // A type name that matches no PushType constant leaves this default: valueOf throws
            // IllegalArgumentException for an unknown name and NullPointerException for null, and
            // both are caught below.
            Constants.PushType pushType = Constants.PushType.CALL_CUSTOMER;

            try {
                pushType = Constants.PushType.valueOf(payload.getPushType());
            } catch (Exception e) {
                // Defaults to CALL_CUSTOMER
            }

            // If app is in Foreground show a modal dialog
            if (ApplicationLifecycleManager.isAppInForeground()) {
                // These defaults apply to any type whose case doesn't set them: an empty title,
                // the "ok" button text and the warning image. For example, ORDER_REFUNDED keeps
                // the "ok" button but sets its own title and image.
                String title = "";
                String button = context.getString(R.string.ok);
                int image = R.drawable.modal_warning;
                switch (pushType) {
                    case CALL_CUSTOMER:
                        title = context.getString(R.string.come_say_hello);
                        button = context.getString(R.string.on_my_way);
                        image = R.drawable.modal_question;
                        break;
                    case ORDER_REFUNDED:
                        image = R.drawable.modal_refund;
                        title = context.getString(R.string.refunded);
                        break;
                    case ORDER_READY:
                        title = context.getString(R.string.splendid);
                        button = context.getString(R.string.thanks);
                        image = R.drawable.modal_thumbs_up;
                        break;
                    case REWARD:
                        image = R.drawable.modal_reward;
                        title = "New Reward";
                        break;
                    case LAST_CALL:
                        image = R.drawable.modal_last_call;
                        title = context.getString(R.string.last_call);
                        break;

                    case ORDER_STARTED:
                        title = context.getString(R.string.splendid);
                        button = context.getString(R.string.thanks);
                        image = R.drawable.modal_started;
                        break;
                    case ORDER_DISPATCHED:
                        image = R.drawable.modal_delivery;
                        title = "Order Dispatched";
                        break;
                    case ORDER_REJECTED:
                        image = R.drawable.modal_refund;
                        title = context.getString(R.string.your_order_is_rejected);
                        break;
                    case ORDER_DELIVERED:
                        image = R.drawable.modal_delivery;
                        title = "Order Delivered";
                        break;
                    // Title and button come straight from the payload, and the icon name is mapped
                    // to a drawable named "modal_" plus that name, with the warning image as
                    // fallback.
                    case CUSTOM_INFO:
                        title = payload.getTitle();
                        image = getModalImageId(context, payload.getIconName());
                        button = payload.getButtonTitle();
                        break;
                }

                Intent modalIntent = new Intent(context, ModalActivity.class);
                // NEW_TASK is required because startActivity is called from a receiver's context
                // rather than from an activity.
                modalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                modalIntent.putExtra("title", title);
                // The raw message becomes the modal's description, while the title depends on the
                // push type.
                modalIntent.putExtra("desc", message);
                modalIntent.putExtra("image", image);
                modalIntent.putExtra("button", button);
                modalIntent.putExtra("noClickEvent", true);
                modalIntent.putExtra("venue_id", payload.getVenueId());
                modalIntent.putExtra("order_id", payload.getOrderId());
                context.startActivity(modalIntent);
            }
            // If app is not in Foreground show notification
            else {
                // Types other than CALL_CUSTOMER and LAST_CALL use id 0, so each new push of those
                // types replaces the last notification shown with id 0; CALL_CUSTOMER (1) and
                // LAST_CALL (2) each keep their own slot.
                int notificationId = 0;

                String title = context.getString(R.string.app_name);
                switch (pushType) {
                    case CALL_CUSTOMER:
                        notificationId = 1;
                        break;
                    case LAST_CALL:
                        notificationId = 2;
                        title = context.getString(R.string.last_call);
                        break;
                    case CUSTOM_INFO:
                        // An empty custom title keeps the app name as the title.
                        if (TextUtils.isEmpty(payload.getTitle())) {
                            break;
                        }
                        title = payload.getTitle();
                        break;
                }

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                bigTextStyle.setBigContentTitle(title);

                // The launcher icon is decoded into a bitmap to serve as the large icon.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                // The vibration pattern alternates wait and vibrate times in milliseconds (wait
                // 100, vibrate 300, wait 200, vibrate 300), and the light blinks 500 ms on and 500
                // ms off.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setStyle(bigTextStyle)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setTicker(message)
                        .setSmallIcon(R.drawable.ic_stat_icon)
                        .setLargeIcon(bm)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{100, 300, 200, 300})
                        .setLights(0xfb6400, 500, 500)
                        .setDefaults(Notification.DEFAULT_SOUND);

                // Priority is set only on Jelly Bean or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }

                // Any failure while building the tap intent or posting the notification is printed
                // and swallowed, so no notification appears.
                try {
                    Intent intentMain = new Intent(context, getActivityForIntent(payload));
                    intentMain.putExtra("venue_id", payload.getVenueId());
                    // The order id goes under the key "order" here, whereas the modal intent uses
                    // "order_id".
                    intentMain.putExtra("order", payload.getOrderId());
                    intentMain.putExtra("fromPush", true);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The notification id as request code gives each notification shown its own
                    // PendingIntent, so a later push's extras don't replace those of another.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(notificationId, notificationBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            NortatoLog.w(getClass(), "No message found in intent");
        }
    }

    @NonNull
    private Class<?> getActivityForIntent(PushPayload payload) {
        // Calls retrieve on a new session before reading the current customer, so the choice
        // depends on the session state that call loads: a nonzero order id with a customer signed
        // in opens StatusActivity, and any other case opens MainActivity.
        NortatoSession nortatoSession = new NortatoSession();
        nortatoSession.retrieve();
        //goes straight to status activity if order id is present and logged in as a user
        return payload.getOrderId() != 0 && NortatoSession.getCurrentCustomer() != null ? StatusActivity.class : MainActivity.class;
    }

    private int getModalImageId(Context context, String imageFileName) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has that name; for example, the icon name
        // "reward" looks up "modal_reward", and a null name looks up "modal_null".
        int resourcesId = resources.getIdentifier("modal_" + imageFileName, "drawable", context.getPackageName());

        // If image resources was not found set it to warning
        if(resourcesId == 0) {
            resourcesId = R.drawable.modal_warning;
        }

        return resourcesId;
    }
}
