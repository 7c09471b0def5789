/*
 * Offers three choices for the SVR vehicle feature and hands each one to VehicleListSVR as a
 * "command" extra of activate, deactivate or view. The "from" extra this screen was started with
 * is read twice. At creation it chooses the contract or tracking bottom bar, and on each click it
 * is passed along unchanged. The back key is overridden to return to the management home screen
 * instead of the previous activity.
 */
package apps.elmenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.contract.BottomBarContract;
import apps.elmenia.tracking.BottomBarTrack;

public class SVR extends Activity implements View.OnClickListener {

    TextView activate, de_activate, view;
    EditText searchVehicle;
    ListView lv;
    ProgressDialog pdlg;
    String command = "";
    LinearLayout ll;
    ImageView homeImage, logoutImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.elmenia_svr);

        homeImage = (ImageView) findViewById(R.id.headerviewfirst).findViewById(R.id.home);
        activate = (TextView) findViewById(R.id.activate);
        de_activate = (TextView) findViewById(R.id.deactivate);
        view = (TextView) findViewById(R.id.view);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activate.setOnClickListener(this);
        de_activate.setOnClickListener(this);
        view.setOnClickListener(this);
        // Requires a non-null "from" extra, since equals is called on it. Any value other than
        // "contract" selects the tracking bottom bar.
        if (getIntent().getStringExtra("from").equals("contract")) {
            new BottomBarContract(this);
        } else new BottomBarTrack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate:
                startActivity(new Intent(SVR.this, VehicleListSVR.class).putExtra("command", "activate").putExtra("from", getIntent().getStringExtra("from")));
                break;
            case R.id.deactivate:
                startActivity(new Intent(SVR.this, VehicleListSVR.class).putExtra("command", "deactivate").putExtra("from", getIntent().getStringExtra("from")));
                break;
            case R.id.view:
                startActivity(new Intent(SVR.this, VehicleListSVR.class).putExtra("command", "view").putExtra("from", getIntent().getStringExtra("from")));
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentforback = new Intent(this, ElmeNiaManagementHome.class);
            // CLEAR_TOP drops any activities above an existing home instance, and NO_HISTORY keeps
            // the relaunched home out of the history once the user leaves it. finish then removes
            // this screen as well.
            intentforback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentforback.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intentforback);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
