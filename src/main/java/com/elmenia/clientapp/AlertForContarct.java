package com.elmenia.clientapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The payment reminder popup that CheckContracts opens, directly (mode "1") or from its
 * notification (mode "2"), with the first alert's amount, loan, date and days left.
 */
public class AlertForContarct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomDialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_alert);
        setTitle("Payment reminder");

        // The notification played the ringtone; opening the reminder from it stops the sound.
        if ("2".equals(getIntent().getStringExtra("mode")) && CheckContracts.ringtone != null) {
            CheckContracts.ringtone.stop();
        }

        TextView message = (TextView) findViewById(R.id.alert_message);
        message.setText("Contract No.: " + getIntent().getStringExtra("loan")
                + "\nDue Amount: " + getIntent().getStringExtra("amount")
                + "\nDue Date: " + getIntent().getStringExtra("date")
                + "\nDays left: " + getIntent().getStringExtra("days"));

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
