/*
 * Turns each incoming cloud message into a system notification and raises a stored unread counter
 * that is shown as a launcher badge. onHandleIntent runs on the service's worker thread after
 * GcmBroadcastReceiver hands it the broadcast intent. It picks a text by message type and passes
 * it to sendNotification, which parses that text as JSON to choose the title, body, sound and the
 * activity the notification opens. The wake lock taken by the receiver is released at the end of
 * onHandleIntent, so that call must stay on every path out of it.
 */
package app.elvetec.management;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any message types not
             * handled here are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Error and deleted types post the Bundle's toString, which is not JSON, so
                // sendNotification falls back to an empty title and text for them.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, post it.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Post notification of received message.
                sendNotification("" + extras.get("message"));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        // The id ranges from 1000 to 9998, because nextInt(8999) yields 0 to 8998. It serves both
        // as the notification id and as the PendingIntent request code, so separate notifications
        // usually keep separate intents instead of replacing each other.
        int id = (new Random()).nextInt(8999) + 1000;
        Log.d("notification ", "" + msg);
        String message = "";
        String title = "";
        String reason="";
        String sound = "";
        // A JSONException leaves the fields as far as they were set. For non-JSON input all of
        // them stay empty, so the notification shows no title or text, opens AlertNotification and
        // plays R.raw.notification. A missing sound key after a good title keeps the title and
        // message.
        try {
            JSONObject object = new JSONObject(msg);
            reason = object.getString("Alertreason");
            // A usernotification carries its own text under message. Any other reason is shown as
            // "Reason : <reason>" and titled with VehicleNickname; for example, reason Overspeed
            // gives "Reason : Overspeed".
            if (reason.equals("usernotification")) {
                message = object.getString("message");
                title = "Notification";
            } else {
                message = "Reason : " + reason;
                title = object.getString("VehicleNickname");
                sound = object.getString("sound");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Alerts open AlertNotification with the raw payload, while a usernotification swaps in
        // NotificationPopup carrying only the extracted message.
        Intent intent = new Intent(this, AlertNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msg", msg);
        if(reason.equals("usernotification")){
            intent = new Intent(this, NotificationPopup.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("message", message);
        }

        // FLAG_ONE_SHOT lets the pending intent fire once; tapping opens the activity and
        // autoCancel removes the notification.
        PendingIntent notificationIntent = PendingIntent.getActivity(this, id,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText("" + message)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.small_icon);
        builder.setContentIntent(notificationIntent);
        // Only the exact names alarm.mp3 and alerts.mp3 pick their raw resources. Any other or
        // empty sound value falls back to R.raw.notification, so every notification gets a sound
        // from the app's own resources.
        if(sound.equals("alarm.mp3")) {
            builder.setSound(Uri
                    .parse("android.resource://" + getPackageName() + "/" + R.raw.alarm));
        }else if(sound.equals("alerts.mp3")) {
            builder.setSound(Uri
                    .parse("android.resource://" + getPackageName() + "/" + R.raw.alerts));
        }else
            builder.setSound(Uri
                    .parse("android.resource://" + getPackageName() + "/" + R.raw.notification));

        // The defaults cover lights and vibration only; adding DEFAULT_SOUND here would override
        // the sound set above.
        builder.setDefaults(Notification.DEFAULT_LIGHTS
                | Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        mNotifyMgr.notify(id, builder.build());

        // The unread count grows by one per notification, so 4 becomes 5. commit writes it
        // synchronously before the badge is set to the same value, and nothing in this class
        // lowers it.
        SharedPreferences preferences = getSharedPreferences(Constants.PREF , Context.MODE_PRIVATE);
        int count = preferences.getInt(Constants.UNREAD_COUNT , 0);
        count++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Constants.UNREAD_COUNT , count);
        editor.commit();
        ShortcutBadger.applyCount(this, count);
    }


}
