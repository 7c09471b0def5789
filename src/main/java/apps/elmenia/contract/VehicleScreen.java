/*
 * An activity showing a title-less menu with two buttons that open VehicleAddNew or
 * VehicleAvailable. It calls finish() after each so that this menu is removed from the back stack.
 * A click does nothing unless InternetConnectionCheck.isOnLine reports a connection. The Back key
 * is replaced by a jump to ElmeNiaManagementHome.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;

public class VehicleScreen extends Activity implements View.OnClickListener{
	
	Button button_add_new_vehicle , button_available_vehicle , button_locate_bluetooth ;
	LinearLayout linear_layout_upper , linear_layout_bottom ;
	ImageView imageview_home ;
	Intent intent ;
	String array_home_select_data[] ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because the platform rejects
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicle_screen);
		initializationOfLayoutView();
		setListenerOnView();
	}
	
	private void initializationOfLayoutView(){
		
		button_add_new_vehicle = (Button) findViewById(R.id.button_layout_vehicel_add_new_vehicel);
		button_available_vehicle = (Button) findViewById(R.id.button_layout_vehicel_available_vehicle);
		
	}
	
	private void setListenerOnView(){
		button_add_new_vehicle.setOnClickListener(this);
		button_available_vehicle.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// When offline, a click is ignored with no message to the user.
		if(InternetConnectionCheck.isOnLine(VehicleScreen.this)){
			switch (view.getId()) {
			case R.id.button_layout_vehicel_add_new_vehicel:
				Intent intentAddNew = new Intent(VehicleScreen.this,VehicleAddNew.class);
				startActivity(intentAddNew);
				finish();
				break;
			case R.id.button_layout_vehicel_available_vehicle:
				Intent available = new Intent(this,VehicleAvailable.class);
				startActivity(available);
				finish();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always goes to ElmeNiaManagementHome. CLEAR_TOP drops activities above an
			// existing home instance, and NO_HISTORY keeps home off the stack once it is left.
			Intent intentHome = new Intent(VehicleScreen.this,ElmeNiaManagementHome.class);
			intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentHome.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intentHome);
			finish();
			return true ;
		}
		// All other keys keep the default handling.
		return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
