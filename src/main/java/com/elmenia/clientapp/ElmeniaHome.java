package com.elmenia.clientapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * The client's home: opens the contract screens and shows ShowCode and More in R.id.content.
 * With a PIN set ("pin_status" in the "PIN" preferences), it goes to PIN first unless PIN opened it
 * (extra From=Main). With none set, it starts ElmeniaClientService and the reminder alarms as PIN
 * does.
 */
public class ElmeniaHome extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sh = getSharedPreferences("PIN", MODE_PRIVATE);
        if (sh.getString("pin_status", "false").equals("true")
                && !"Main".equals(getIntent().getStringExtra("From"))) {
            startActivity(new Intent(this, PIN.class));
            finish();
            return;
        }
        if (!sh.getString("pin_status", "false").equals("true")) {
            startService(new Intent(this, ElmeniaClientService.class));
            new SampleAlarmReceiver().setAlarm(getApplicationContext());
        }

        setContentView(R.layout.client_home);

        findViewById(R.id.contracts).setOnClickListener(this);
        findViewById(R.id.contract_info).setOnClickListener(this);
        findViewById(R.id.sos).setOnClickListener(this);
        findViewById(R.id.profile).setOnClickListener(this);
        findViewById(R.id.codes).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.contracts) {
            startActivity(new Intent(this, ShowContracts.class));
        }
        if (view.getId() == R.id.contract_info) {
            startActivity(new Intent(this, ContractInfo.class));
        }
        if (view.getId() == R.id.sos) {
            startActivity(new Intent(this, SOS.class));
        }
        if (view.getId() == R.id.profile) {
            startActivity(new Intent(this, Profile.class));
        }
        if (view.getId() == R.id.codes) {
            showFragment(new ShowCode());
        }
        if (view.getId() == R.id.more) {
            showFragment(new More());
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        fm.replace(R.id.content, fragment);
        fm.commit();
    }
}
