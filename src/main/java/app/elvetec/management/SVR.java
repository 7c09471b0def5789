/*
 * Shows a menu of three actions, each of which opens VehicleListSVR with a "command" extra of
 * "activate", "deactivate" or "view". The chosen vehicle list screen then acts on that command. A
 * home button returns to MainActivity instead. The activity itself is the single click listener,
 * and the view id picks the action.
 */
package app.elvetec.management;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.elvetec.management.Adapter.VehicleListAdapter;
import app.elvetec.management.Model.VehicleBean;

import java.util.ArrayList;

public class SVR extends Activity implements View.OnClickListener {
	EditText searchVehicle;
	ListView lv;
	ArrayList<VehicleBean> list;
	VehicleListAdapter adapter;
	String command = "";
	ImageView homeImage;
	LinearLayout ll;
	ProgressDialog pdlg;
	TextView activate, de_activate, view;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.svr);

		homeImage = (ImageView) findViewById(R.id.home);
		activate = (TextView) findViewById(R.id.activate);
		de_activate = (TextView) findViewById(R.id.deactivate);
		view = (TextView) findViewById(R.id.view);

		// Keeps the soft keyboard closed when the screen opens, since the menu has no text entry
		// in use.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activate.setOnClickListener(this);
		de_activate.setOnClickListener(this);
		view.setOnClickListener(this);
		homeImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each id maps to one command string. Clicks from views not registered in onCreate fall to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.activate:
			startActivity(new Intent(this, VehicleListSVR.class).putExtra(
					"command", "activate"));

			break;
		case R.id.deactivate:
			startActivity(new Intent(this, VehicleListSVR.class).putExtra(
					"command", "deactivate"));
			break;

		case R.id.view:
			startActivity(new Intent(this, VehicleListSVR.class).putExtra(
					"command", "view"));

			break;
		case R.id.home:
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			// Finishing removes this menu from the back stack, so Back from MainActivity does not
			// return here. The three command screens leave it in place.
			finish();
			break;
		default:
			break;
		}

	}

}
