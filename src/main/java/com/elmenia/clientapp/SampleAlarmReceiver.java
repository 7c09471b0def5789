/*
 * Schedules three daily wake-up alarms that each start SampleSchedulingService, and can cancel
 * them again. setAlarm registers them at 8:00, 14:00 and 20:00 local time and enables
 * SampleBootReceiver. cancelAlarm rebuilds the same PendingIntents to cancel them and disables
 * SampleBootReceiver. When an alarm fires, onReceive starts the service under a wake lock, but
 * only while the "onResume" entry in the "Status" preferences reads "false".
 */
package com.elmenia.clientapp;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

public class SampleAlarmReceiver extends WakefulBroadcastReceiver {
	private AlarmManager alarmMgr;
	private AlarmManager alarmMgr1;
	private AlarmManager alarmMgr2;
	private PendingIntent alarmIntent;
	private PendingIntent alarmIntent1;
	private PendingIntent alarmIntent2;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences statusPrefs = context.getSharedPreferences("Status" ,Context.MODE_PRIVATE);
		// An absent key defaults to "false", so the service runs unless another value has been
		// stored.
		String output = statusPrefs.getString("onResume", "false");
		if(output.equals("false")){
			Intent service = new Intent(context, SampleSchedulingService.class);
			// The wake lock taken here is held until completeWakefulIntent is called with this
			// intent.
			startWakefulService(context, service);
		}
	}
	public void setAlarm(Context context) {
    	alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	alarmMgr1 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	alarmMgr2 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // Distinct request codes 0, 1 and 2 keep three separate PendingIntents; with one code the
        // identical intents would collapse into a single alarm, and each set call would replace
        // the last.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmIntent1 = PendingIntent.getBroadcast(context, 1, intent, 0);
        alarmIntent2 = PendingIntent.getBroadcast(context, 2, intent, 0);
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are overwritten, so seconds and milliseconds carry over. Called at
        // 15:30:12, the triggers become 08:00:12 and 14:00:12 today, both already past, and
        // 20:00:12; AlarmManager fires past triggers promptly, and each then repeats roughly
        // daily.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());
        calendar2.set(Calendar.HOUR_OF_DAY, 14);
        calendar2.set(Calendar.MINUTE, 0);
        Calendar calendar3 = Calendar.getInstance();
        calendar3.setTimeInMillis(System.currentTimeMillis());
        calendar3.set(Calendar.HOUR_OF_DAY, 20);
        calendar3.set(Calendar.MINUTE, 0);
        // Inexact repeating lets the system batch and shift deliveries, so the times are
        // approximate.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
        		calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY , alarmIntent);
        alarmMgr1.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
        		calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY , alarmIntent1);
        alarmMgr2.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
        		calendar3.getTimeInMillis(), AlarmManager.INTERVAL_DAY , alarmIntent2);
        // Enable {@code SampleBootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
    }
    /**
     * Cancels the three alarms, by the same PendingIntents setAlarm made (on any instance), and
     * disables the boot receiver.
     */
    public void cancelAlarm(Context context) {        
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // Rebuilt with the same codes and intent so that they match the ones setAlarm made and
        // cancel those alarms.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmIntent1 = PendingIntent.getBroadcast(context, 1, intent, 0);
        alarmIntent2 = PendingIntent.getBroadcast(context, 2, intent, 0);
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
            alarmMgr.cancel(alarmIntent1);
            alarmMgr.cancel(alarmIntent2);
        }
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
              PackageManager.DONT_KILL_APP);
    }
}
