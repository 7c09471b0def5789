package com.elmenia.clientapp;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by SampleAlarmReceiver with a wake lock held: runs the payment reminder check of
 * CheckContracts on this worker thread, then releases the wake lock.
 */
public class SampleSchedulingService extends IntentService {

    public SampleSchedulingService() {
        super("SampleSchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CheckContracts check = new CheckContracts(this);
        check.onPostExecute(check.doInBackground());
        SampleAlarmReceiver.completeWakefulIntent(intent);
    }
}
