/*
 * Shows the customer's contracts in a list and opens pop-ups with flex codes or due details for
 * the contract a row belongs to. On create, the list comes from the static ContractList when it
 * already holds rows, otherwise from GetContracts, which fetches JSON, builds ContractModel rows
 * and sets the ViewContract adapter. Clicking a row's status starts GetCode or GetDetails. GetCode
 * fills the shared codes and date lists that codeadapter reads, with a header row at index 0.
 * Clicks on the contract number or payment history write the contract id to the "ContractID"
 * preferences before starting ViewDetails or PaymentHistory, and ViewDetails reads the id from
 * there.
 */
package com.elmenia.clientapp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import apps.elmenia.HttpManager;

public class ShowContracts extends AppCompatActivity {

    ListView list;
    ActionBar actbar;
    String[] details;
    String[] contracts;
    /**
     * codes and date are parallel lists read by codeadapter: index i of each forms row i, and
     * index 0 holds the localized header. A status click replaces both with new lists before
     * GetCode appends to them.
     */
    ArrayList<String> codes;
    ArrayList<String> date;
    ArrayList<String> alert_contract_id;
    ArrayList<String> alert_due_date;
    ArrayList<String> alert_due_amount;
    ArrayList<String> alert_Loan_no;
    ArrayList<String> alert_dayleft;
    ListView codelist;
    /**
     * Static, so it outlives this activity instance within the process, and onCreate can reuse it
     * without a network call. GetContracts assigns a new list rather than clearing this one.
     */
    static ArrayList<ContractModel> ContractList = new ArrayList<ContractModel>();
    String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.home);
            CheckContracts chk =new CheckContracts(ShowContracts.this);
            chk.execute();

            list = (ListView) findViewById(R.id.listView1);

            // Load contracts from the server only once; reuse the cached list afterwards
            if (ContractList.size() == 0) {
                new GetContracts().execute();
            } else {
                list.setAdapter(new ViewContract());
            }

        } catch (Exception e) {

        }
    }

    /**
     * Row count follows alert_Loan_no. Each row is a freshly inflated alert_popup layout with no
     * data bound to it, and only the first row gets the header tint.
     */
    class alert_list_adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alert_Loan_no.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.alert_popup, null);
            LinearLayout linear = (LinearLayout) view1.findViewById(R.id.linearlayout);
            if (position == 0) {
                linear.setBackgroundColor(Color.parseColor("#c6a863"));
            }

            return view1;
        }

    }


    /**
     * Binds the codes and date lists into the GetCode pop-up, one row per index, with row 0 styled
     * as a header.
     */
    class codeadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.codeview, null);

            TextView dateText = (TextView) view1.findViewById(R.id.textView1);
            TextView codeText = (TextView) view1.findViewById(R.id.textView2);
            LinearLayout linear = (LinearLayout) view1.findViewById(R.id.linearlayout);

            // The first row is the header
            if (position == 0) {
                linear.setBackgroundColor(Color.parseColor("#c6a863"));
                dateText.setTextColor(Color.WHITE);
                codeText.setTextColor(Color.WHITE);

            }
            dateText.setText(date.get(position));
            codeText.setText(codes.get(position));

            return view1;
        }

    }


    /**
     * args[0] must be the contract id. The response text goes to onPostExecute, which turns it
     * into rows of codes and date and shows them in a pop-up.
     */
    class GetCode extends AsyncTask<String, Void, String> {
        String responce;
        /**
         * Created along with the task, so each GetCode instance owns one spinner, shown in
         * onPreExecute and dismissed first thing in onPostExecute.
         */
        ProgressDialog pdlg = new ProgressDialog(ShowContracts.this);
        SharedPreferences prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading");
            pdlg.show();

        }

        @Override
        protected String doInBackground(String... args) {
            prefs = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
            String partnerid = prefs.getString(Constants.PARTNERID, "");
            String url = null;
            try {
                url = Constants.BASEIP + "GetFlexCode.aspx?contractId=" + args[0] + "&partnerid=" + partnerid+"&appfrom=elmenia";

                HttpManager serviceAccess = new HttpManager();
                // If the request throws, responce stays null and is returned as is, and
                // onPostExecute answers a null result with the "No Details Available!" toast.
                responce = serviceAccess.makeHttpRequest(url, "GET");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            pdlg.dismiss();
            // Several entries are separated by "!@", each entry is "date&code". "No data" and a
            // failed request (null) have none, and only the toast below is for them.
            if (result != null && result.contains("!@")) {
                // Example: "d1&c1!@d2&c2" splits into "d1&c1" and "d2&c2", so date becomes header,
                // d1, d2 and codes becomes header, c1, c2.
                String[] data = result.split("!@");

                for (int i = 0; i < data.length; i++) {
                    // Each entry must contain an "&". Without one, a has a single element and a[1]
                    // throws inside onPostExecute, where no catch surrounds it.
                    String a[] = data[i].split("&");
                    date.add(a[0]);
                    codes.add(a[1]);
                }

                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View DialogView = mInflater.inflate(R.layout.popup, null);
                final AlertDialog dialog = new AlertDialog.Builder(
                        ShowContracts.this, R.style.CustomDialog2).create();

                dialog.setView(DialogView);
                DialogView.findViewById(R.id.cross).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        dialog.dismiss();
                    }
                });
                codelist = (ListView) DialogView.findViewById(R.id.listView1);
                codelist.setAdapter(new codeadapter());
                dialog.show();
            } else if (result != null && !result.equals("No data")) {

                String a[] = result.split("&");
                date.add(a[0]);
                codes.add(a[1]);

                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View DialogView = mInflater.inflate(R.layout.popup, null);
                final AlertDialog dialog = new AlertDialog.Builder(
                        ShowContracts.this, R.style.CustomDialog).create();

                dialog.setView(DialogView);
                DialogView.findViewById(R.id.cross).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                codelist = (ListView) DialogView.findViewById(R.id.listView1);
                codelist.setAdapter(new codeadapter());
                dialog.show();

            }
            // Runs after either branch, but only null or "No data" matches here, and neither of
            // those reached a dialog above.
            try {
                if (result == null || result.equals("No data")) {
                    Toast.makeText(ShowContracts.this, "No Details Available!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

    }


    /**
     * Calls the same detail endpoint as ViewDetails but only shows field 1 (next due date) and
     * field 3 (due amount) in a two-row pop-up.
     */
    class GetDetails extends AsyncTask<String, Void, String> {
        String responce;
        ProgressDialog pdlg = new ProgressDialog(ShowContracts.this);
        SharedPreferences prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading");
            pdlg.show();

        }

        @Override
        protected String doInBackground(String... args) {
            prefs = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
            String partnerid = prefs.getString(Constants.PARTNERID, "");
            String url = null;
            try {
                url = Constants.BASEIP + "GetContractDetailBycontractid.aspx?contractId=" + args[0] + "&partnerid=" + partnerid+"&appfrom=elmenia";

                Log.d("URL", url);
                HttpManager serviceAccess = new HttpManager();
                responce = serviceAccess.makeHttpRequest(url, "GET");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            pdlg.dismiss();
            // "No data" and a failed request (null) have no fields to show.
            if (result == null || result.equals("No data")) {
                Toast.makeText(ShowContracts.this, "No Details Available!", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("Response", result);
            String a[] = result.split("&");
            String str[] = new String[2];
            // Keeps only the text before the first space, which drops any time part that follows
            // the date.
            String dueDateParts[] = a[1].split(" ");
            str[0] = getResources().getString(R.string.next_due_date) + ": " + dueDateParts[0];
            Double amt = Double.parseDouble(a[3]);
            // Example: a[3] = "250.5" gives "250.50". String.format uses the default locale, so
            // the decimal separator follows it. A non-numeric a[3] throws, and nothing in this
            // method catches it.
            str[1] = getResources().getString(R.string.due_amount) + ": " + String.format("%.2f", amt);
            // Two fixed rows, the due date and the due amount, shown in the same popup layout that
            // GetCode uses.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    android.R.layout.simple_expandable_list_item_1, str
            );
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View DialogView = mInflater.inflate(R.layout.popup, null);
            final AlertDialog dialog = new AlertDialog.Builder(
                    ShowContracts.this, R.style.CustomDialog2).create();

            dialog.setView(DialogView);
            DialogView.findViewById(R.id.cross).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            codelist = (ListView) DialogView.findViewById(R.id.listView1);

            codelist.setAdapter(arrayAdapter);
            dialog.show();

            try {
                if (result.equals("No data")) {
                    Toast.makeText(ShowContracts.this, "No Details Available!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }

    }

    /**
     * Adapter for the main list, reading ContractList directly, so it shows whatever list that
     * static field holds when the rows are drawn.
     */
    class ViewContract extends BaseAdapter {

        @Override
        public int getCount() {
            return ContractList.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.contractsview, null);

            TextView contractNo = (TextView) view1.findViewById(R.id.text1);
            TextView dueDate = (TextView) view1.findViewById(R.id.text2);
            TextView dueAmount = (TextView) view1.findViewById(R.id.text3);
            TextView status = (TextView) view1.findViewById(R.id.text4);
            TextView paymentHistory = (TextView) view1.findViewById(R.id.payment_history);
            RelativeLayout linear = (RelativeLayout) view1.findViewById(R.id.parent_layout);

            final ContractModel model = ContractList.get(position);


            // The underline marks the contract number as the tappable link to ViewDetails.
            SpannableString content = new SpannableString(model.getContractNo());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            contractNo.setText(content);

            contractNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // commit() writes synchronously, so the new contract_id is stored before
                    // ViewDetails starts and reads it from these same preferences.
                    SharedPreferences.Editor editor = getSharedPreferences("ContractID", MODE_PRIVATE).edit();
                    editor.putString("contract_id", model.getContractID());
                    editor.commit();
                    startActivity(new Intent(ShowContracts.this, ViewDetails.class));

                }
            });

            dueAmount.setText(model.getNextDueAmount());
            dueDate.setText(model.getNextDueDate());
            // Status codes "1", "2" and "4" become the active, delinquent and grace strings with
            // their own colors. Any other value is shown as received, in the view's existing text
            // color.
            String s = model.getStatus();
            if (s.equals("1")) {
                s = getResources().getString(R.string.active);
                status.setTextColor(Color.parseColor("#01FE22"));
            }
            if (s.equals("2")) {
                s = getResources().getString(R.string.delinquent);
                status.setTextColor(Color.parseColor("#ffce8b"));
            }
            if (s.equals("4")) {
                status.setTextColor(Color.parseColor("#fdff8f"));
                s = getResources().getString(R.string.grace);
            }

            SpannableString underlinedStatus = new SpannableString(s);
            underlinedStatus.setSpan(new UnderlineSpan(), 0, underlinedStatus.length(), 0);
            status.setText(underlinedStatus);

            paymentHistory.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SharedPreferences.Editor editor = getSharedPreferences("ContractID", MODE_PRIVATE).edit();
                    editor.putString("contract_id", model.getContractID());

                    // PaymentHistory gets the loan number as well as the contract id, both under
                    // the shared "ContractID" preferences.
                    editor.putString("loan_no", model.getContractNo());
                    editor.commit();
                    startActivity(new Intent(ShowContracts.this, PaymentHistory.class));
                }
            });

            status.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A value that is not a number makes parseDouble throw inside this click
                    // handler. Example: "3" gives 3.0, so an ElmeNia contract goes to GetCode,
                    // while "0" or any other device type goes to GetDetails.
                    Double availableCodes = Double.parseDouble(model.getIsCodeAvailable());
                    // ElmeNia devices with available codes show the code list, others show the due details
                    if (model.getContractType().equals("ElmeNia") && availableCodes > 0) {
                        new GetCode().execute(model.getContractID());
                        // The lists are replaced after execute() but still in time. onPostExecute
                        // runs on the UI thread only after this handler returns, so it appends to
                        // these new lists holding their header row.
                        codes = new ArrayList<String>();
                        date = new ArrayList<String>();
                        codes.add(getResources().getString(R.string.code));
                        date.add(getResources().getString(R.string.date));
                    } else {
                        new GetDetails().execute(model.getContractID());
                    }
                }
            });

            return view1;
        }

    }


    /**
     * Fetches every contract of the stored customer as a JSON array and rebuilds ContractList from
     * it, then attaches a new ViewContract adapter.
     */
    class GetContracts extends AsyncTask<String, Void, String> {
        String response;
        ProgressDialog pdlg = new ProgressDialog(ShowContracts.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... args) {

            String url = null;
            try {
                SharedPreferences prefs = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                String partnerid = prefs.getString(Constants.PARTNERID, "");
                String customerid = prefs.getString(Constants.CUSTOMERID, "");
                // Unlike the other keys this one defaults to null, and string concatenation then
                // puts the text "null" into the URL.
                String companyid = prefs.getString(Constants.COMPANYID, null);

                url = Constants.BASEIP + "ClientApp_GetcontractBycustomeridjson.aspx?customerid=" + customerid + "&companyid=" + companyid + "&partnerid=" + partnerid+"&appfrom=elmenia";
                Log.d("URL", url);
                HttpManager serviceAccess = new HttpManager();
                response = serviceAccess.makeHttpRequest(url, "GET");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            }
            return response;


        }

        @Override
        protected void onPostExecute(String result) {
            try {
                pdlg.dismiss();
            } catch (Exception e) {

            }
            try {
                // A null result throws here and falls to the catch, which shows "Server is busy"
                // instead of "No Contract Available".
                if (result.equals("No data")) {
                    Toast.makeText(ShowContracts.this, "No Contract Available", Toast.LENGTH_LONG).show();
                } else {

                    Log.d("response", result);

                    // The static list is replaced before parsing begins. If a later field is
                    // missing or not numeric, the catch runs with only the rows parsed so far in
                    // ContractList, and the old adapter stays on the list.
                    ContractList = new ArrayList<ContractModel>();
                    JSONArray new_array = new JSONArray(result);
                    for (int i = 0, count = new_array.length(); i < count; i++) {

                        JSONObject obj = new_array.getJSONObject(i);

                        ContractModel model = new ContractModel();


                        model.setVehicleID(obj.getString("VehicleID"));
                        model.setContractNo(obj.getString("LoanNo"));
                        model.setNextDueDate(obj.getString("NextDueDate"));
                        // The amount is stored already formatted. Example: "1500" becomes
                        // "1500.00", which ViewContract shows without further formatting.
                        double dueAmount = Double.parseDouble(obj.getString("NextDueAmount"));
                        model.setNextDueAmount(String.format("%.2f", dueAmount));
                        model.setShuttofftime(obj.getString("Shuttofftime"));
                        model.setStatus(obj.getString("Status"));
                        model.setContractID(obj.getString("ContractID"));
                        model.setContractType(obj.getString("Devicetype"));
                        model.setIsCodeAvailable(obj.getString("Iscodeavailable"));
                        model.setIsrelayInstalled(obj.getString("IsrelayInstalled"));
                        model.setSerialnumber(obj.getString("serialnumber"));

                        ContractList.add(model);

                    }
                    list.setAdapter(new ViewContract());
                }
            } catch (Exception e) {
                Toast.makeText(ShowContracts.this, "Server is busy", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
