/*
 * Checks the server for payment-due alerts for the customer saved in preferences and reacts on the
 * main thread. doInBackground builds the alert URL from the stored partner, company and customer
 * IDs and returns the raw response, or null on failure. onPostExecute parses the response into
 * five parallel lists, one entry per record, and acts only on the first record. That record's
 * days-left value becomes the launcher badge count. With the screen off it wakes the device and
 * posts a notification with a ringtone through show_noti; with the screen on it opens
 * AlertForContarct directly. A "No data" reply clears the badge instead.
 */
package com.elmenia.clientapp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;
import apps.elmenia.HttpManager;

public class CheckContracts extends AsyncTask<String, Void, String>
{
	ProgressDialog pdlg;
	Context context;
	/**
	 * Parallel lists filled by onPostExecute: index i of each list belongs to the same alert
	 * record.
	 */
	ArrayList<String>  alert_dayleft, alert_due_date, alert_Loan_no, alert_due_amount, alert_contract_id;
	/**
	 * Static, so the last ringtone played by show_noti is held across all task instances.
	 */
	static Ringtone ringtone;
	public CheckContracts(Context context)
	{
		this.context =  context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) 
	{
		String result = "";
		try
		{
			// An unset ID becomes an empty string and is sent as an empty query value.
			SharedPreferences prefs = context.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
			String partnerid = prefs.getString(Constants.PARTNERID, "");
			String company_id = prefs.getString(Constants.COMPANYID, "");
			String customerid = prefs.getString(Constants.CUSTOMERID, "");
			
			String url = Constants.BASEIP+ "ClientApp_alertforcontractBycustomerid.aspx?customerid="+customerid+"&companyid="+company_id+"&partnerid="+partnerid+"&appfrom=elmenia";
			Log.d("CheckContracts URL : ",url);
			result = new HttpManager().makeHttpRequest(url, "GET");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.d("error : ", e.toString());
			// Null signals failure to onPostExecute, where result.trim() then throws and the
			// exception is only logged, so nothing is shown and the badge is left as it was.
			result = null;
		}
		return result;
	}	
	@Override
	protected void onPostExecute(String result) 
	{
		// Fresh lists on each run, so records from an earlier response never mix in.
		alert_contract_id  = new ArrayList<String>();
		alert_due_amount =  new ArrayList<String>();
		alert_Loan_no =  new ArrayList<String>();
		alert_due_date =  new ArrayList<String>();
		alert_dayleft =  new ArrayList<String>();
		
		try
		{
			if(!result.trim().equals("No data"))
			{
				// Records are separated by "!@" and fields by "&"; e.g. "7&120.00&L1&D&3" gives
				// contract 7, amount 120.00, loan L1, date D, days 3. A record with fewer than
				// five fields throws out of bounds, which the outer catch logs, and no alert is
				// shown.
				if(result.contains("!@"))
		    	{
		    		String [] alert_infos = result.split("!@");
		    		for(int i=0;i<alert_infos.length;i++)
		    		{		    		
		    			String alert_info = alert_infos[i];
		    			String[] new_details = alert_info.split("&");
		    			alert_contract_id.add(new_details[0]);
		    			alert_due_amount.add(new_details[1]);
		    			alert_Loan_no.add(new_details[2]);
		    			alert_due_date.add(new_details[3]);
		    			alert_dayleft.add(new_details[4]);
						
		    		}		    		
		    	}
		    	else
		    	{
		    		String[] new_details = result.split("&");
	    			alert_contract_id.add(new_details[0]);
	    			alert_due_amount.add(new_details[1]);
	    			alert_Loan_no.add(new_details[2]);
	    			alert_due_date.add(new_details[3]);
	    			alert_dayleft.add(new_details[4]);
		    	}
				int ndaysleft = 0;
				try  
				{
					// A non-numeric days value leaves the count at 0, so the badge is set to 0.
					ndaysleft = Integer.parseInt(alert_dayleft.get(0));
				}  
				catch(NumberFormatException nfe)  
				{  }
				ShortcutBadger.applyCount(context, ndaysleft);
				
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = pm.isScreenOn();
				// Screen off: both wake locks time out after 60000 ms; the full lock with
				// ACQUIRE_CAUSES_WAKEUP turns the screen on, and the partial lock keeps the CPU
				// running while the notification is posted.
				if(!isScreenOn)
				{
				   	PowerManager.WakeLock pmlock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),"MyLock");
				   	pmlock.acquire(60000);
				   	PowerManager.WakeLock pcpulock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
				   	pcpulock.acquire(60000);
				   	show_noti(alert_due_amount.get(0),alert_Loan_no.get(0),alert_due_date.get(0),alert_dayleft.get(0));
				}
				else
				{
					// Screen on: the alert activity opens at once. FLAG_ACTIVITY_NEW_TASK lets
					// startActivity work from a non-Activity context, and mode "1" marks this
					// path, against "2" from the notification.
					context.startActivity(new Intent(context,AlertForContarct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("amount", alert_due_amount.get(0)).putExtra("loan", alert_Loan_no.get(0)).putExtra("date", alert_due_date.get(0)).putExtra("days", alert_dayleft.get(0)).putExtra("mode", "1"));	
				}				
			}
			else
			{
				ShortcutBadger.removeCount(context);
			}
		}
		catch(Exception e)
		{
			Log.d("Exception" , e.toString());
		}
				
		super.onPostExecute(result);
	}
	@SuppressLint("NewApi")
	public void show_noti(String amount, String loan, String date, String days)
	{
	    try{
			Intent intent = new Intent(context,AlertForContarct.class);			
			intent.putExtra("amount", amount).putExtra("loan", loan).putExtra("date", date).putExtra("days", days).putExtra("mode", "2");
			// A request code taken from the current time, cast to int, makes each PendingIntent
			// distinct; with flags 0, a repeated code and matching intent would return the earlier
			// one with its old extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),intent, 0);			
			Notification notification = new Notification.Builder(context).
					  	setContentTitle("ElmeNia Client").
					  	setContentText("Payment reminder").
					  	setAutoCancel(false).
					  	setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon)).
					  	setSmallIcon(R.drawable.small_icon).
					  	setContentIntent(pendingIntent).
					  	build();
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// hide the notification after its selected
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// ID 0 makes each new reminder replace the previous one rather than stack. The
			// FLAG_AUTO_CANCEL set above overrides the builder's setAutoCancel(false).
			notificationManager.notify(0, notification);
			
			// Ringtone failures are caught here so they cannot undo the notification already
			// posted; any other failure in show_noti is swallowed silently.
			try {
				Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			    ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
			    ringtone.play();
			} catch (Exception e) 
			{
			    e.printStackTrace();
			}			  
	    }	
	    catch(Exception e)
	    {
	    	
	    }
	}
}
