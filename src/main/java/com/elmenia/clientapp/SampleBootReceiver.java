package com.elmenia.clientapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled by SampleAlarmReceiver.setAlarm; sets the reminder alarms again after the device boots.
 */
public class SampleBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SampleAlarmReceiver().setAlarm(context);
    }
}
