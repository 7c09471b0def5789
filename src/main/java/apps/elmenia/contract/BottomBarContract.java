/*
 * Drives the contract section's footer bar inside a host activity: it finds the footer's text
 * views and two rows under R.id.footerView_contract, makes the "more" item blink, and handles
 * taps. A tap does nothing unless InternetConnectionCheck reports the device online; most items
 * then start another screen and finish the host. The "more" item instead toggles the upper row,
 * sliding it in with show_move or out with hide_move, and on hiding waits 500 ms before taking the
 * row and its four items out of view. All methods read view fields filled once in the constructor,
 * so the host's content view must already be set when the bar is built.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.elmenia.ChangePassword;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.R;
import apps.elmenia.SVR;
import apps.elmenia.UpdateProfile;
import apps.elmenia.tracking.TrackHome;

/****************************************************************************************************************************************
* Purpose:  this the BottomBarContract.java is responsible for dispaly the bottm bar on contract related all are activity. 
*           
****************************************************************************************************************************************/

public class BottomBarContract implements OnClickListener 
{
	/**
	 * Reused for each navigation tap; only the latest intent is held.
	 */
	Intent intent;
	
	public  Activity activity;
	TextView textview_svr,textview_customer,textview_payment_history,textview_change_password,textview_code,
	textview_payment,textview_vehicel,textview_update_profile,textview_more,textview_tracking;
	/**
	 * The GONE or VISIBLE state of linear_layout_upper is the toggle flag that onClick and close
	 * read for the "more" item.
	 */
	LinearLayout linear_layout_bottom,linear_layout_upper;
	/**
	 * The constructor stores the activity, looks the views up in initializationOfLayoutView and
	 * sets the listeners in setListenerOnView; every other method reads those fields.
	 */
	public BottomBarContract(Activity activity)
			/**************************************************************************************************
			*Purpose: This is the constructor of class. According this constructor we get the Activity Object 
			*this is the total reference of avtivity on which activity bottom bar is Showing.
			**************************************************************************************************/
	{
		this.activity=activity;
		initializationOfLayoutView();
		setListenerOnView();
	}
	
	private void initializationOfLayoutView() 
	/*******************************************************************************************************
	*Purpose: this method is responsible for initialazation the layout and call the blink() method.    
	*******************************************************************************************************/
	{
		// All views are looked up under the footer container; the host must have set a content
		// view that includes it, or findViewById returns null here.
		View view=activity.findViewById(R.id.footerView_contract);
		 textview_svr=(TextView) view.findViewById(R.id.svr);
		 textview_customer=(TextView) view.findViewById(R.id.customer);
		 textview_payment_history=(TextView) view.findViewById(R.id.payment_history);
		 textview_change_password=(TextView) view.findViewById(R.id.change_password);
		 textview_code=(TextView) view.findViewById(R.id.code);
		 textview_payment=(TextView) view.findViewById(R.id.payment);
		 textview_vehicel=(TextView) view.findViewById(R.id.vehicle);
		 textview_update_profile=(TextView) view.findViewById(R.id.update_profile);
		 textview_more=(TextView) view.findViewById(R.id.more);
		 textview_tracking=(TextView)view.findViewById(R.id.tracking);
		 linear_layout_bottom=(LinearLayout)view.findViewById(R.id.linear_layout__layout_bottom) ;
		 linear_layout_upper=(LinearLayout)view.findViewById(R.id.linear_layout_layout_upper) ;
		 // The blink runs from the moment the bar is built; show_move clears it and each hide path
		 // starts it again.
		 blink();
	}
	
	public void blink() 
	/*******************************************************************************************************
	*Purpose: this method is only for blink the more text view.    
	*******************************************************************************************************/
    {   
       // A fresh animation is loaded on each call; starting it replaces whatever animation the
       // "more" view was running.
       Animation startAnimation = AnimationUtils.loadAnimation(activity,R.anim.blink);
       textview_more.startAnimation(startAnimation);   
    }
	
	   public void show_move()
	/*******************************************************************************************************
		*Purpose: this method is only for show animation of linear_layout_upper
		******************************************************************************************************/
	    {
	        Animation animTranslate = AnimationUtils.loadAnimation(activity,R.anim.show_move);
	        linear_layout_upper.startAnimation(animTranslate);
	        // Opening the row stops the "more" blink; one translate animation object is started on
	        // the row and on four of its items.
	        textview_more.clearAnimation();
	        textview_customer.startAnimation(animTranslate);
	        textview_code.startAnimation(animTranslate);
	        textview_vehicel.startAnimation(animTranslate);
	        textview_tracking.startAnimation(animTranslate);
	    }
	    public void hide_move()
   /*******************************************************************************************************
	*Purpose: this method is only for hide animation of linear_layout_upper
	******************************************************************************************************/
	    {
	        Animation animTranslate = AnimationUtils.loadAnimation(activity,R.anim.hide_move);
	        // Set visible first so the slide-out can be seen; invisibleContentInLayout sets the
	        // row GONE only after the delay in the caller.
	        linear_layout_upper.setVisibility(View.VISIBLE);
	        linear_layout_upper.startAnimation(animTranslate);
	        textview_customer.startAnimation(animTranslate);
	        textview_code.startAnimation(animTranslate);
	        textview_vehicel.startAnimation(animTranslate);
	        textview_tracking.startAnimation(animTranslate);
	    }
	    
	private void setListenerOnView()
	/*******************************************************************************************************
	*Purpose: this method only for set the click listener on view.
	******************************************************************************************************/
	{
		// Must run after initializationOfLayoutView, which fills these fields; ten views share
		// this one listener.
		textview_customer.setOnClickListener(this);
		textview_payment_history.setOnClickListener(this);
		textview_change_password.setOnClickListener(this);
		textview_code.setOnClickListener(this);
		textview_payment.setOnClickListener(this);
		textview_vehicel.setOnClickListener(this);
		textview_update_profile.setOnClickListener(this);
		textview_more.setOnClickListener(this);
		textview_svr.setOnClickListener(this);
		textview_tracking.setOnClickListener(this);
	}
	
	public void onClick(View v)
	/*******************************************************************************************************
	*Purpose: this method is responsible for handle the all push button of layout associate with class.
	******************************************************************************************************/
	{
		// Offline taps are dropped with no message, the "more" toggle included.
		if (InternetConnectionCheck.isOnLine(activity)) {
			switch (v.getId()) {
			case R.id.customer:
				intent = new Intent(activity, Customer.class);
				// CLEAR_TOP returns to an existing copy of the target in the task by closing the
				// screens above it; finish() then removes the host.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.payment_history:
				intent = new Intent(activity, PaymentHistory.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.change_password:
				// Skips the jump when the host already is ChangePassword, so that screen is not
				// restarted over itself.
				if (!(activity instanceof ChangePassword)) {
					intent = new Intent(activity, ChangePassword.class);
					intent.putExtra("from", "contract");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				}

				break;

			case R.id.code:
				intent = new Intent(activity, Code.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.payment:
				intent = new Intent(activity, Payment.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.vehicle:
				intent = new Intent(activity, VehicleScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.update_profile:
				intent = new Intent(activity, UpdateProfile.class);
				intent.putExtra("from", "contract");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.more:
				// GONE means closed: reveal the row and its items, then slide them in. If the
				// layout starts the row as GONE, the first tap opens it and the second closes it.
				if (linear_layout_upper.getVisibility() == View.GONE) {

					visibleContentInLayout();

					show_move();
				} else {// sliding hide
					hide_move();
					blink();
					// Waits 500 ms after the hide animation starts before removing the row, so the
					// row stays on screen while that animation plays.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							invisibleContentInLayout();
						}

					}, 500);
				}
				break;
			case R.id.tracking:
				intent = new Intent(activity, TrackHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			// setListenerOnView sets no listener on this id or the two vehicle button ids below;
			// they reach this switch only if another view hands its clicks to this object.
			case R.id.imageview_layout_home_homeicon:
				intent=new Intent(activity,ContractHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Unlike the other screens, the host is not finished here.
				activity.startActivity(intent);
				break;
			case R.id.button_layout_vehicel_add_new_vehicel:
				intent=new Intent(activity,VehicleAddNew.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			case R.id.svr:
				// SVR is started without the CLEAR_TOP flag the other cases add.
				activity.startActivity(new Intent(activity, SVR.class).putExtra("from", "contract"));
				activity.finish();
				break;
			case R.id.button_layout_vehicel_available_vehicle:
				intent = new Intent(activity,VehicleAvailable.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	   /**
	    * Same closing steps as the hide branch of the "more" case, run only while the row is
	    * VISIBLE; a closed row is left as it is.
	    */
	   private void close() {
	        if(linear_layout_upper.getVisibility()==View.VISIBLE){
	            hide_move();
	            blink();
	            new Handler().postDelayed(new Runnable() {
	                public void run() {
	                      invisibleContentInLayout();
	                }
	            }, 500);
	        }
	    }

	    /**
	     * The row goes GONE and gives up its space, while the four items only go INVISIBLE;
	     * visibleContentInLayout sets all five back to VISIBLE.
	     */
	    private void invisibleContentInLayout() {
	        linear_layout_upper.setVisibility(View.GONE);
	        textview_customer.setVisibility(View.INVISIBLE);
	        textview_vehicel.setVisibility(View.INVISIBLE);
	        textview_code.setVisibility(View.INVISIBLE);
	        textview_tracking.setVisibility(View.INVISIBLE);
	    }

	    private void visibleContentInLayout() {
	        linear_layout_upper.setVisibility(View.VISIBLE);
	        textview_customer.setVisibility(View.VISIBLE);
	        textview_vehicel.setVisibility(View.VISIBLE);
	        textview_code.setVisibility(View.VISIBLE);
	        textview_tracking.setVisibility(View.VISIBLE);
	    }
}
