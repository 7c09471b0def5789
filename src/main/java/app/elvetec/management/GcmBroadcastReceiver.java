/*
 * Receives the cloud-messaging broadcast and forwards the same intent, retargeted at
 * GCMNotificationIntentService, under a wake lock that the service releases through
 * completeWakefulIntent when it finishes.
 */
package app.elvetec.management;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the service, keeping the device awake while it is launching.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
        // RESULT_OK marks the broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
