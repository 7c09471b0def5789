/*
 * Shows the payment statement for the contract stored in preferences. Each onResume runs
 * Getpaymenthistory, which fetches JSON off the UI thread and then, back on it, either shows a
 * no-data alert or rebuilds eight parallel lists and sets ViewPaymentHistory on the list. Index 0
 * of every list is a header row and index i+1 holds the i-th JSON record, so all the lists must
 * grow together. Tapping a row's icon opens SendCode when that row's codestatus is "0" and its
 * code is not "0".
 */
package com.elmenia.clientapp;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;
import apps.elmenia.HttpManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PaymentHistory extends AppCompatActivity {

    ImageView image;
    ListView list;
    TextView tv, tvname;
    String vname, contractid, contracttype;
    int flg = 0;
    /**
     * Parallel lists indexed by row: the same position in each list describes one row. They are
     * rebuilt on each successful load.
     */
    ArrayList<String> dueDates, paidDates, amounts, code, type, serialnumber, rowId, codeStatus;
    ActionBar actbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_history);
        list = (ListView) findViewById(R.id.listView1);


    }

    @Override
    public void onResume() {
        // Running this on every resume refetches the statement each time the screen returns to the
        // front, for example after SendCode closes.
        new Getpaymenthistory().execute();
        super.onResume();
    }


    class Getpaymenthistory extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created along with the task, so each execute gets its own spinner.
         */
        ProgressDialog pdlg = new ProgressDialog(PaymentHistory.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading");
            pdlg.show();


        }

        @Override
        protected String doInBackground(String... params) {

            // The contract id comes from the "ContractID" preferences and the partner id from the
            // app's main preferences. A missing value becomes an empty query parameter.
            SharedPreferences selectedContract = getSharedPreferences("ContractID", MODE_PRIVATE);
            SharedPreferences userInfo = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
            String responseText = null;
            String partnerid = userInfo.getString(Constants.PARTNERID, "");
            try {
                final String url = Constants.BASEIP + "GetStatementjson.aspx?contractId=" + selectedContract.getString("contract_id", "") + "&partnerid="
                        + partnerid + "&appfrom=elmenia";

                Log.d("URL", url);

                // Any exception leaves responseText null, which onPostExecute treats as a failure.
                responseText = new HttpManager().makeHttpRequest(url, "GET");

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("error", ex.toString());
            }

            return responseText;
        }


        @Override
        protected void onPostExecute(String result) {
            try {


                // Wrapped in its own try so that a dismiss failure, for example after the window
                // has gone, does not stop the result from being handled.
                pdlg.dismiss();
            } catch (Exception ex) {

            }

            try {


                // A null result throws here, into the catch below.
                if (result.trim().equals("No data")) {

                    // The server signals an empty statement with the literal text "No data" rather
                    // than an empty array.
                    list.setVisibility(View.GONE);
                    AlertDialog.Builder ab = new AlertDialog.Builder(PaymentHistory.this);
                    ab.setIcon(R.drawable.icon);
                    ab.setTitle("Alert!");
                    ab.setMessage("No Payment History Available");
                    ab.setCancelable(false);

                    // The listener is empty, so OK only dismisses the alert and the screen stays
                    // with the list hidden.
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    ab.create().show();

                } else {

                    list.setVisibility(View.VISIBLE);


                    dueDates = new ArrayList<String>();
                    paidDates = new ArrayList<String>();
                    amounts = new ArrayList<String>();
                    code = new ArrayList<String>();
                    type = new ArrayList<String>();
                    serialnumber = new ArrayList<String>();
                    rowId = new ArrayList<String>();
                    codeStatus = new ArrayList<String>();
                    // first row holds the column headers
                    dueDates.add(getResources().getString(R.string.due_date));
                    paidDates.add(getResources().getString(R.string.paid_date));
                    amounts.add(getResources().getString(R.string.amount));
                    code.add(getResources().getString(R.string.code));
                    // The header row has no type, serial, row id or status. Because its codeStatus
                    // is "", a tap on its icon opens nothing.
                    type.add("");
                    serialnumber.add("");
                    rowId.add("");
                    codeStatus.add("");

                    // A parse error or a missing key jumps to the catch before the adapter is
                    // set, with the lists only partly rebuilt.
                    JSONArray arr = new JSONArray(result);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        dueDates.add(obj.getString("PaymentDueDate"));
                        paidDates.add(obj.getString("PaymentDate"));
                        // PaymentAmount arrives as text and is reformatted to two decimals, so
                        // "1500" shows as "1500.00". A non-numeric value throws and goes to the
                        // catch.
                        double amount = Double.parseDouble(obj.getString("PaymentAmount"));
                        amounts.add(String.format("%.2f", amount));
                        code.add(obj.getString("FlexCode"));
                        type.add(obj.getString("devicetypeid"));
                        serialnumber.add(obj.getString("serialnumber"));
                        rowId.add(obj.getString("rowid"));
                        codeStatus.add(obj.getString("codestatus"));

                    }

                    // The adapter is set only after all lists are filled, so getCount sees the
                    // header plus one row per record.
                    list.setAdapter(new ViewPaymentHistory());


                }

            } catch (Exception ex) {
                // The lists may no longer match the list's adapter, so the list goes and the
                // failure is said.
                list.setVisibility(View.GONE);
                Toast.makeText(PaymentHistory.this, "Server is busy", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Reads the activity's lists directly by position. getItem returns null and getItemId returns
     * 0, so no row data passes through those methods.
     */
    class ViewPaymentHistory extends BaseAdapter {


        @Override
        public int getCount() {
            // Equals the number of records plus one for the header; any of the parallel lists
            // would give the same count.
            return paidDates.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on each call and convertView is ignored, so the header
            // styling at position 0 never carries over to a reused row.
            View view = inflater.inflate(R.layout.historyview, null);


            final TextView dueDate = (TextView) view.findViewById(R.id.text1);
            final TextView paidDate = (TextView) view.findViewById(R.id.text2);
            final TextView amount = (TextView) view.findViewById(R.id.text3);

            final ImageView image = (ImageView) view.findViewById(R.id.send_code);
            LinearLayout lin = (LinearLayout) view.findViewById(R.id.linearlayout);

            // Position 0 is the header: gold background, white text and a hidden icon.
            if (position == 0) {


                lin.setBackgroundColor(Color.parseColor("#c6a863"));
                dueDate.setTextColor(Color.WHITE);
                paidDate.setTextColor(Color.WHITE);
                amount.setTextColor(Color.WHITE);
                image.setVisibility(View.INVISIBLE);
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.VISIBLE);


                // Status "1" swaps the icon to the done image; other statuses keep the layout's
                // default image.
                if (codeStatus.get(position).equals("1")) {
                    image.setImageResource(R.drawable.done);
                }


            }

            dueDate.setText(dueDates.get(position));
            paidDate.setText(paidDates.get(position));
            amount.setText(amounts.get(position));

            // position is final, so each listener reads the row it was built for.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The tap acts only on status "0". A code of "0" shows the not-available toast
                    // instead of opening SendCode.
                    if (codeStatus.get(position).equals("0")) {
                        if (code.get(position).equals("0")) {
                            Toast.makeText(PaymentHistory.this, "Code is not available!", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(PaymentHistory.this, SendCode.class)
                                    .putExtra("serialnumber", serialnumber.get(position))
                                    .putExtra("code", code.get(position))
                                    .putExtra("rowId", rowId.get(position)));
                        }

                    }
                }
            });


            return view;
        }
    }


}
