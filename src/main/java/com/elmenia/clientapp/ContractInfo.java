/*
 * Lets the customer pick one of their contracts and act on it. On create, GetContracts fetches the
 * contracts as JSON and replaces ContractList, which SpinnerAdapter then shows by contract number.
 * Every later lookup reads ContractList at the spinner's selected position, so the list and the
 * adapter must stay in step. Selecting a contract shows or hides the emergency-code,
 * emergency-start and release-code buttons by device type, status and relay flag. Details saves
 * the chosen contract ID and opens ViewDetails. Release code runs GetCode, which appends server
 * rows under a header row in codes and dates and shows them in a popup through codeadapter.
 */
package com.elmenia.clientapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import apps.elmenia.HttpManager;

public class ContractInfo extends AppCompatActivity
{
	Spinner spinner;
	Button details,emergency_code,emergency_start_command,release_code;
	/**
	 * Backs the spinner. It starts with a placeholder entry, which GetContracts drops by assigning
	 * a new list on success.
	 */
	ArrayList<ContractModel> ContractList = new ArrayList<ContractModel>();
	ProgressDialog pdlg;
	/**
	 * Parallel columns for the code popup; index 0 is the header row added on each release-code
	 * click.
	 */
	ArrayList<String> codes = new ArrayList<String>();
	ArrayList<String> dates = new ArrayList<String>();
	/**
	 * True only when the selected contract has one of the three listed OBD/GPS device types, a
	 * relay reported as "true", and status "2".
	 */
	boolean isOBDdevice = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_info);
		ContractModel model = new ContractModel();
		model.setContractNo(getResources().getString(R.string.select_contract));
		// The task's onPostExecute runs on the main thread after onCreate returns, so the
		// placeholder below is added before the list can be replaced.
		new GetContracts().execute();
		ContractList.add(model);	
		spinner = (Spinner)findViewById(R.id.spinner1);
		details = (Button)findViewById(R.id.details);
		emergency_code = (Button)findViewById(R.id.emergencycode);
		emergency_start_command = (Button)findViewById(R.id.emergencystart_command);
		release_code = (Button)findViewById(R.id.release_code);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// Positions map one-to-one to ContractList because the adapter reads the same
				// list.
				ContractModel model = ContractList.get(position);
				Log.i("spinner data", model.getStatus()+"\n"+ model.getContractType());
				// The emergency code is offered only for these three device types, and only while
				// the status is "2".
				if(model.getContractType().equals("ElmeNia") || model.getContractType().equals("ElmeNia Touch(BT)") || model.getContractType().equals("ElmeNia Touch"))
				{
					if(model.getStatus().equals("2"))
					{
						emergency_code.setVisibility(View.VISIBLE);
					}
					else
					{
						emergency_code.setVisibility(View.GONE);
					}
				}
				else
				{
					emergency_code.setVisibility(View.GONE);
				}
				
				if(model.getContractType().equals("ElmeNia"))
				{
					release_code.setVisibility(View.VISIBLE);
				}
				else
				{
					release_code.setVisibility(View.GONE);
				}
				
				if(model.getContractType().equals("Elvetec OBD") || model.getContractType().equals("ElmeNia GPS(SU505L)") || model.getContractType().equals("Elvetec OBD(SU128B)"))
				{
					// The relay flag is compared case-insensitively, so "True" and "TRUE" also
					// match.
					if(model.getIsrelayInstalled().toLowerCase(Locale.getDefault()).equals("true"))
					{
						if(model.getStatus().equals("2"))
						{
							emergency_start_command.setVisibility(View.VISIBLE);
							isOBDdevice = true;
						}
						else
						{
							emergency_start_command.setVisibility(View.GONE);
							isOBDdevice = false;
						}
					}
					else
					{
						emergency_start_command.setVisibility(View.GONE);
						isOBDdevice = false;
					}
				}
				else
				{
					emergency_start_command.setVisibility(View.GONE);
					isOBDdevice = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		emergency_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{		
				// The builder is reused: after Ok, its message and buttons are changed, and show()
				// builds a second dialog with only the Done button.
				final AlertDialog.Builder alert = new AlertDialog.Builder(ContractInfo.this);
			    alert.setTitle(getResources().getString(R.string.emergency_code));
			    alert.setIcon(R.drawable.icon);
			    alert.setMessage(getResources().getString(R.string.emergency_code_msg));
			    alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						alert.setMessage("123412");
						alert.setPositiveButton(null, null);
						alert.setNegativeButton(getResources().getString(R.string.done),new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								alert.create().dismiss();
							}
						});
					    alert.show();
					}
				});
			    alert.show();
			}
		});
		
		emergency_start_command.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{		
				startActivity(new Intent(getApplicationContext(), SendCommand.class));
			}
		});
		
		details.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// With no contracts loaded the spinner has no adapter and nothing is selected.
				if(spinner.getSelectedItem() == null || spinner.getSelectedItem().toString().equals("Select Contract No."))
				{
					Toast.makeText(getApplicationContext(), "Please Select Contract No.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The contract ID goes into a separate "ContractID" preferences file under key
					// "contract_id". commit() writes synchronously, so the value is stored before
					// startActivity runs.
					SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ContractID", MODE_PRIVATE).edit();	
					editor.putString("contract_id", ContractList.get(spinner.getSelectedItemPosition()).getContractID());
					editor.commit();	
					startActivity(new Intent(ContractInfo.this,ViewDetails.class));
				}
			}
		});	
		
		release_code.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences prefs = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
				String partnerid = prefs.getString(Constants.PARTNERID, "");
				// The contract comes from the spinner's current position; the button is visible
				// only for the one device type the selection listener allows.
				String url = Constants.BASEIP + "GettopFexCode.aspx?contractId="+ContractList.get(spinner.getSelectedItemPosition()).getContractID()+"&partnerid="+partnerid+"&appfrom=elmenia";
				new GetCode().execute(url);
				// The lists are reset after execute but before the task's onPostExecute, which
				// runs later on the main thread. Server rows therefore land after a fresh header
				// row, and repeated clicks never pile up old codes.
				codes = new ArrayList<String>();
				dates = new ArrayList<String>();
				codes.add("Code");
				dates.add("Date");
			}
		});			
	}
	
	/**
	 * Each row shows the contract number; getItem returns the same string, which the details check
	 * compares through toString().
	 */
	class SpinnerAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return ContractList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return ContractList.get(position).getContractNo();
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			// Inflates a fresh row on every call and ignores the recycled view.
			row = inflater.inflate(R.layout.spinner_item, null);
			TextView spinner_item = (TextView)row.findViewById(R.id.textView);
			spinner_item.setText(ContractList.get(position).getContractNo());
			return row;
		}		
	}
	
	class GetContracts extends AsyncTask<String, Void, String>
	{
		ProgressDialog pdlg = new ProgressDialog(ContractInfo.this);
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();
		}
		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			try
			{
				SharedPreferences prefs = getSharedPreferences(Constants.PREF, MODE_PRIVATE);		
				String partnerid = prefs.getString(Constants.PARTNERID, "");
				String customerid = prefs.getString(Constants.CUSTOMERID, "");
				// The company ID defaults to null here, unlike the other IDs, so an unset value is
				// sent as the text "null".
				String company_id = prefs.getString(Constants.COMPANYID,null);
				
				String url = Constants.BASEIP + "ClientApp_GetcontractBycustomeridjson.aspx?customerid="+customerid+"&companyid="+company_id+"&partnerid="+partnerid+"&appfrom=elmenia";
				Log.d("URL",url);
				result = new HttpManager().makeHttpRequest(url, "GET");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("error", e.toString());
				result = null;
			}
			return result;
		}		
		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				// Any exception from dismiss is ignored so that parsing still runs.
				pdlg.dismiss();
			}
			catch(Exception e)
			{}
			
			try
			{
				// A null result throws here and lands in the catch, as do malformed JSON, a
				// missing key or a non-numeric amount. All of them show "Server is busy" and leave
				// the spinner without an adapter.
				if(result.equals("No data"))
				{
					Toast.makeText(ContractInfo.this, "No Contract Available", Toast.LENGTH_LONG).show();
				}
				else
				{
					Log.d("response",result);
					// Replacing the list drops the placeholder. If the loop fails partway, the
					// partly filled list remains, but no adapter is set.
					ContractList = new ArrayList<ContractModel>();
					JSONArray jsonarray = new JSONArray(result);
					for(int i=0;i<jsonarray.length();i++)
					{
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						ContractModel model = new ContractModel();
						model.setVehicleID(jsonobject.getString("VehicleID"));
						model.setContractNo(jsonobject.getString("LoanNo"));
						model.setNextDueDate(jsonobject.getString("NextDueDate"));	
						// The amount is reformatted to two decimals in the default locale, e.g.
						// "1500" becomes "1500.00"; non-numeric text throws NumberFormatException.
						model.setNextDueAmount(String.format("%.2f",Double.parseDouble(jsonobject.getString("NextDueAmount"))));
						model.setShuttofftime(jsonobject.getString("Shuttofftime"));
						model.setStatus(jsonobject.getString("Status"));
						model.setContractID(jsonobject.getString("ContractID"));
						model.setContractType(jsonobject.getString("Devicetype"));
						model.setIsCodeAvailable(jsonobject.getString("Iscodeavailable"));
						model.setIsrelayInstalled(jsonobject.getString("IsrelayInstalled"));
						model.setSerialnumber(jsonobject.getString("serialnumber"));
						ContractList.add(model);
					}
					// A new adapter is set only after the whole array has parsed.
					spinner.setAdapter(new SpinnerAdapter());
				}
			}
			catch(Exception e)
			{
				Toast.makeText(ContractInfo.this, "Server is busy", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	class codeadapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return codes.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.codeview,null);
			TextView date = (TextView)view.findViewById(R.id.textView1);
			TextView code = (TextView)view.findViewById(R.id.textView2);
			LinearLayout llayout = (LinearLayout)view.findViewById(R.id.linearlayout);
			// Row 0 is the header. Because every row is freshly inflated, the other rows keep the
			// layout's default colours without an else branch.
			if(pos == 0)
			{
				llayout.setBackgroundColor(Color.parseColor("#c6a863"));
				date.setTextColor(Color.WHITE);
				code.setTextColor(Color.WHITE);
			}
			date.setText(dates.get(pos));
			code.setText(codes.get(pos));
			return view;
		}
	}	
	
	class GetCode extends AsyncTask<String, Void, String>
	{
		ProgressDialog pdlg = new ProgressDialog(ContractInfo.this);
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();
		}
		@Override
		protected String doInBackground(String... url) 
		{
			String result = null;
			try
			{
				result = new HttpManager().makeHttpRequest(url[0], "GET");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("error", e.toString());
				result = null;
			}
			return result;
		}
				
		@Override
		protected void onPostExecute(String result) 
		{
			// Dismissed before any parsing, so a malformed response cannot leave the loading
			// dialog showing.
			pdlg.dismiss();
			// A failed request (null) has no codes to show either.
			if(result == null || result.equals("No data"))
			{
				Toast.makeText(getApplicationContext(), "No Details Available!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(result.contains("!@"))
				{
					// E.g. "d1&c1!@d2&c2" appends dates d1 and d2 and codes c1 and c2, giving
					// three rows with the header. A record without "&" throws out of bounds, and
					// no catch here handles it.
					String[] all_codes = result.split("!@");
					
					for(int i=0;i<all_codes.length;i++)
					{
						String[] code = (all_codes[i].split("&"));
						dates.add(code[0]);
						codes.add(code[1]);
					}
					
					LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View view = inflater.inflate(R.layout.popup, null);
					// The popup uses a custom layout whose cross view is the only close control
					// wired here.
					final AlertDialog dialog = new AlertDialog.Builder(ContractInfo.this).create();
					dialog.setView(view);
					View back = view.findViewById(R.id.cross);					
					back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					ListView listview = (ListView) view.findViewById(R.id.listView1);
					listview.setAdapter(new codeadapter());				
					dialog.show();
				}
				else
				{
					// A single record without "!@" takes this path; the popup setup below matches
					// the multi-record branch.
					String[] code = result.split("&");
					dates.add(code[0]);
					codes.add(code[1]);
					
					LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View view = inflater.inflate(R.layout.popup, null);
					final AlertDialog dialog = new AlertDialog.Builder(ContractInfo.this).create();
					dialog.setView(view);
					View back = view.findViewById(R.id.cross);
					back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{					
							dialog.dismiss();
						}
					});
					ListView listview = (ListView) view.findViewById(R.id.listView1);
					listview.setAdapter(new codeadapter());
					dialog.show();
				}
			}
			super.onPostExecute(result);
		}
	}
}
