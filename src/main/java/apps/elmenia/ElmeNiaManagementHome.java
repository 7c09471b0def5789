/*
 * Acts as the main menu: after inflating the home layout, onCreate wires each menu tile to start
 * its own screen, so the activity holds no state and all behaviour lives in the click listeners.
 * Most tiles leave this screen on the back stack, but the vehicles tile finishes it. The SVR tile
 * tags its intent with "from"="contract", which SVR reads to pick its bottom bar. Four tiles share
 * the VehicleList screen and differ only in the "Command" extra they send.
 */
package apps.elmenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import apps.elmenia.contract.ContractHome;
import apps.elmenia.contract.Customer;
import apps.elmenia.contract.Payment;
import apps.elmenia.contract.PaymentHistory;
import apps.elmenia.contract.VehicleScreen;
import apps.elmenia.tracking.VehicleList;

public class ElmeNiaManagementHome extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sekurepay_home);
        // Listeners must be set after setContentView, because each findViewById looks up a tile in
        // the inflated layout. A tile id absent from sekurepay_home would return null and make its
        // setOnClickListener call throw.
        setListenerOperations();
    }

    /**
     * Sets click listeners on the menu items.
     */
    public void setListenerOperations() {

        findViewById(R.id.llcontracts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, ContractHome.class));
            }
        });
        findViewById(R.id.llclients).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, Customer.class));
            }
        });
        findViewById(R.id.llvehicles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, VehicleScreen.class));
                // Finishing here removes this home instance from the back stack, unlike every
                // other tile, so back from the vehicle screen does not land on it.
                finish();
            }
        });
        findViewById(R.id.llpayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, Payment.class));
            }
        });
        findViewById(R.id.llpayment_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, PaymentHistory.class));
            }
        });
        findViewById(R.id.llsvr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SVR needs the "from" extra to be present. The value "contract" makes it show the
                // contract bottom bar, and SVR passes the same value on to VehicleListSVR.
                startActivity(new Intent(ElmeNiaManagementHome.this, SVR.class).putExtra("from", "contract"));
            }
        });
        findViewById(R.id.llprofile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, UpdateProfile.class));
            }
        });
        findViewById(R.id.llpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, ChangePassword.class));
            }
        });
        findViewById(R.id.llhistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile and the three below all open VehicleList, differing only in the
                // "Command" value: History, StandardImmobilizerOn, StandardImmobilizerOff or
                // Track.
                startActivity(new Intent(ElmeNiaManagementHome.this, VehicleList.class).putExtra("Command", "History"));

            }
        });
        findViewById(R.id.llenable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, VehicleList.class).putExtra("Command", "StandardImmobilizerOn"));
            }
        });
        findViewById(R.id.lldisable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, VehicleList.class).putExtra("Command", "StandardImmobilizerOff"));
            }
        });
        findViewById(R.id.lllocate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ElmeNiaManagementHome.this, VehicleList.class).putExtra("Command", "Track"));
            }
        });
    }
}
