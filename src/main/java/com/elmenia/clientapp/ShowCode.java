/*
 * Lists the device codes of the contract saved in the "ContractID" preferences, fetched from the
 * server each time the view is created. onCreateView reads the contract id and vehicle name, then
 * starts GetCode. GetCode requests GetFlexCode.aspx off the UI thread and, back on the UI thread,
 * parses the reply into two parallel lists. ViewContract renders those lists, with a header pair
 * at index 0 styled differently from the data rows.
 */
package com.elmenia.clientapp;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import apps.elmenia.HttpManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShowCode extends Fragment {

	/**
	 * Parallel to DeviceCodeNumber: both have the same length, and index i of each forms one row.
	 * Index 0 is the header.
	 */
	ArrayList<String> PaymentDueDate;
	ArrayList<String> DeviceCodeNumber;
	ListView lstw;
	String contrctid;
	ActionBar actbar;
	TextView tv;
	String vname;
	String contracttype;
	TextView tvvehicle;
	ImageView image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.showcode, container, false);
		tv = (TextView) view.findViewById(R.id.text1);
		tvvehicle = (TextView) view.findViewById(R.id.tv);
		lstw = (ListView) view.findViewById(R.id.listdetails);
		SharedPreferences selectedcontract = getActivity()
				.getSharedPreferences("ContractID", Context.MODE_PRIVATE);
		contrctid = selectedcontract.getString("contract_id", "");
		// Missing preferences give an empty contract id in the request and a blank vehicle label.
		tvvehicle.setText(" " + selectedcontract.getString("vname", ""));

		new GetCode().execute();
		return view;

	}

	class GetCode extends AsyncTask<String, Void, String> {

		ProgressDialog pdlg = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();
		}

		@Override
		protected String doInBackground(String... param) {

			String Response = null;
			try {
				final SharedPreferences spp = getActivity()
						.getSharedPreferences(Constants.PREF,
								Context.MODE_PRIVATE);

				final String partnerid = spp
						.getString(Constants.PARTNERID, "");	

				String url = Constants.BASEIP + "GetFlexCode.aspx?contractId="
						+ contrctid + "&partnerid=" + partnerid + "&appfrom=elmenia";
				HttpManager manager = new HttpManager();
				Response = manager.makeHttpRequest(url, "GET");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}

			return Response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("", "" + result);
			// A failed dismiss is ignored so the reply is still parsed.
			try {
				pdlg.dismiss();
			} catch (Exception e) {

			}
			try {

				// A null reply throws here and falls through to the "Server is busy" toast.
				if (result.equals("No data")) {
					lstw.setVisibility(View.GONE);
					tv.setText("No Code Available");
				} else {
					PaymentDueDate = new ArrayList<String>();
					DeviceCodeNumber = new ArrayList<String>();
					PaymentDueDate.add("Payment Due Date");
					DeviceCodeNumber.add("Device Code Number");
					tv.setVisibility(View.GONE);

					// Records are split on "!@" and fields on "&". For example,
					// "01/05&1234!@01/06&5678" adds rows (01/05, 1234) and (01/06, 5678) after the
					// header. Fields after the second are dropped. A record without "&" throws,
					// shows the busy toast and leaves no new adapter set.
					if (result.contains("!@")) {

						String[] records = result.split("!@");

						for (int i = 0; i < records.length; i++) {
							String fields[] = records[i].split("&");
							PaymentDueDate.add(fields[0]);
							DeviceCodeNumber.add(fields[1]);

						}
					} else {
						String fields[] = result.split("&");
						PaymentDueDate.add(fields[0]);
						DeviceCodeNumber.add(fields[1]);
					}

					ViewContract vc = new ViewContract();
					lstw.setAdapter(vc);
				}

			} catch (Exception e) {
				Toast.makeText(getActivity(), "Server is busy",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

	class ViewContract extends BaseAdapter {

		public ViewContract() {

		}

		@Override
		public int getCount() {
			// Both lists grow in pairs, so either size gives the row count, header included.
			return PaymentDueDate.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// LayoutInflater will create reference of shocodeadapter
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call, and convertView is not reused.
			View v = inflater.inflate(R.layout.shocodeadapter, null);
			TextView dueDate = (TextView) v.findViewById(R.id.text1);
			TextView deviceCode = (TextView) v
					.findViewById(R.id.textView2);
			dueDate.setText(PaymentDueDate.get(position));
			deviceCode.setText(DeviceCodeNumber.get(position));
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.linearlayout);
			// Row 0 holds the column titles and gets white text on the blue header color; all
			// other rows are black on white.
			if(position==0)
			{
				layout.setBackgroundColor(Color.parseColor("#226396"));
				dueDate.setTextColor(Color.WHITE);
				deviceCode.setTextColor(Color.WHITE);
			}else{
				layout.setBackgroundColor(Color.WHITE);
				dueDate.setTextColor(Color.BLACK);
				deviceCode.setTextColor(Color.BLACK);
			}
			return v;
		}

	}

}
