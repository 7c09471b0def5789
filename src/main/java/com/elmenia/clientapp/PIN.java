/*
 * Lock-screen keypad: each digit button appends to the pin field, delete removes the last
 * character, and close finishes the screen. Next compares the entry with the PIN stored under
 * "pin" in the "PIN" preferences. On a match it starts the service, sets the alarm and opens
 * ElmeniaHome. onCreate must register this activity as the listener for every button, because
 * onClick dispatches only on view ids.
 */
package com.elmenia.clientapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PIN extends Activity implements View.OnClickListener {

    EditText pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin);
        getActionBar().hide();
        pin = (EditText) findViewById(R.id.pin_text);


        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        findViewById(R.id.seven).setOnClickListener(this);
        findViewById(R.id.eight).setOnClickListener(this);
        findViewById(R.id.nine).setOnClickListener(this);
        findViewById(R.id.zero).setOnClickListener(this);


        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);

    }


    /**
     * Each id check is independent, but a view carries only one id, so at most one branch runs per
     * tap.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.one) {

            pin.setText(pin.getText().toString() + "1");
            // Moving the cursor to the end after setText keeps it after the newest digit.
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.two) {

            pin.setText(pin.getText().toString() + "2");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.three) {

            pin.setText(pin.getText().toString() + "3");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.four) {

            pin.setText(pin.getText().toString() + "4");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.five) {

            pin.setText(pin.getText().toString() + "5");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.six) {

            pin.setText(pin.getText().toString() + "6");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.seven) {

            pin.setText(pin.getText().toString() + "7");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.eight) {

            pin.setText(pin.getText().toString() + "8");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.nine) {

            pin.setText(pin.getText().toString() + "9");
            pin.setSelection(pin.length());
        }

        if (view.getId() == R.id.close) {

            finish();
        }
        if (view.getId() == R.id.zero) {

            pin.setText(pin.getText().toString() + "0");
            pin.setSelection(pin.length());
        }
        if (view.getId() == R.id.next) {

            SharedPreferences sh = getSharedPreferences("PIN", MODE_PRIVATE);

            // The default is "" when nothing is stored, so with no saved PIN an empty or all-space
            // entry matches, since the entry is trimmed.
            String savedPin = sh.getString("pin", "");

            if (savedPin.equals(pin.getText().toString().trim())) {

                // With a PIN set, the service and the alarms start only after a matching PIN
                // (ElmeniaHome starts them when no PIN is set). The screen then finishes, so Back
                // from Home does not come back here.
                startService(new Intent(this, ElmeniaClientService.class));


                SampleAlarmReceiver pushAlarm = new SampleAlarmReceiver();
                pushAlarm.setAlarm(getApplicationContext());
                startActivity(new Intent(getApplicationContext(), ElmeniaHome.class).putExtra("From", "Main"));
                finish();


            } else {
                // The field is left as typed, so the user can delete and retry.
                Toast.makeText(getApplicationContext(), "Wrong PIN", Toast.LENGTH_SHORT).show();
            }
        }
        if (view.getId() == R.id.delete) {

            // Trimming first means trailing spaces are dropped together with the last real
            // character; an empty field is left unchanged.
            String str = pin.getText().toString().trim();

            if (str.length() >= 1) {
                str = str.substring(0, str.length() - 1);

                pin.setText(str);
            }
            // Runs even when nothing was deleted, so the cursor always ends at the end of the
            // text.
            pin.setSelection(pin.length());


        }


    }
}
