/*
 * Customer menu screen with three buttons, each opening one customer screen (add new, list all,
 * track) and closing this one. Clicks do nothing unless InternetConnectionCheck reports the device
 * online. The back key goes to the home activity with clear-top, new-task and no-history flags
 * instead of the default back behaviour.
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

import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;

public class Customer extends Activity implements View.OnClickListener  {

	Button button_add_new_customer, button_all_customer,button_track_customer;
	ImageView imageview_home;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer);
		// Views must be looked up before listeners are attached, or setListenerOnView would hit
		// null buttons.
		findResourceById();
		setListenerOnView();
		
	}

	private void setListenerOnView() {
		button_add_new_customer.setOnClickListener(this);
		button_all_customer.setOnClickListener(this);
		button_track_customer.setOnClickListener(this);
	}

	private void findResourceById() {
		button_add_new_customer=(Button)findViewById(R.id.button_layout_add_new_customer);
		button_all_customer=(Button)findViewById(R.id.button_layout_all_customer);
		button_track_customer=(Button)findViewById(R.id.button_layout_track_customer);
	}

	@Override
	public void onClick(View v) {
		// When offline the switch is skipped entirely, so the click is ignored without any
		// message.
		if(InternetConnectionCheck.isOnLine(this))
		switch (v.getId()) {
		case R.id.button_layout_add_new_customer:
			intent=new Intent(this,CustomerAddNewCustomer.class);
			startActivity(intent);
			// Finishing here means back from the new screen does not return to this menu.
			finish();
			break;
		case R.id.button_layout_all_customer:
			intent=new Intent(this,CustomerAll.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button_layout_track_customer:
			intent=new Intent(this,TrackCustomer.class);
			startActivity(intent);
			finish();
			break;

		
		}
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		// Only the back key is handled; all other keys go to the default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK)
		{
			
		   Intent intent=new Intent(this, ElmeNiaManagementHome.class);
		   // CLEAR_TOP reuses an existing home activity in the task and closes the activities
		   // above it, and NO_HISTORY keeps the home activity out of the stack once the user
		   // leaves it.
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		   startActivity(intent);
		   finish();
		   return true;
		}
		   return super.onKeyDown(keyCode, event);
		}

	
	
}
