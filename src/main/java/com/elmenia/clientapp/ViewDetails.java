/*
 * Shows one contract's full details. The contract id is read from the "ContractID" preferences
 * that the list screen writes before starting this activity. onCreate binds the text views and
 * starts GetDetails. Its background step requests the "&"-separated detail record, and
 * onPostExecute writes fields into the views by position, formatting amounts to two decimals and
 * mapping status codes to strings. The security code views are changed only when field 9 is not
 * "0", so otherwise they keep their layout visibility.
 */
package com.elmenia.clientapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import apps.elmenia.HttpManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewDetails extends AppCompatActivity {
    /**
     * One view per response field, filled by position in GetDetails.onPostExecute.
     */
    TextView deliverydate, nextpaymentdate, totalpaymentamount, latestdueamount, totalpaid, completiondate, status, contractno;
    /**
     * The label and the value change to VISIBLE together, only when the response carries a
     * security code.
     */
    TextView security_code_label;
    TextView security_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.details);

        deliverydate = (TextView) findViewById(R.id.t1);
        nextpaymentdate = (TextView) findViewById(R.id.t2);
        totalpaymentamount = (TextView) findViewById(R.id.t3);
        latestdueamount = (TextView) findViewById(R.id.t4);
        totalpaid = (TextView) findViewById(R.id.t5);
        completiondate = (TextView) findViewById(R.id.t6);
        status = (TextView) findViewById(R.id.t7);
        contractno = (TextView) findViewById(R.id.t8);
        security_code = (TextView) findViewById(R.id.t9);
        security_code_label = (TextView) findViewById(R.id.textView9);

        // No arguments are passed. The task reads the contract id from preferences itself.
        new GetDetails().execute();
    }

    class GetDetails extends AsyncTask<String, Void, String> {
        String responce;
        ProgressDialog pdlg = new ProgressDialog(ViewDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Shares the "ContractID" file and the "contract_id" key with the list screen's click
            // handler. That handler commits before startActivity, so this read sees the id just
            // chosen.
            SharedPreferences prefs = getSharedPreferences("ContractID", MODE_PRIVATE);
            String contract_id = prefs.getString("contract_id", "");
            SharedPreferences prefs2 = getSharedPreferences(Constants.PREF, MODE_PRIVATE);

            String partnerid = prefs2.getString(Constants.PARTNERID, "");
            String url = null;
            try {
                url = Constants.BASEIP + "GetContractDetailBycontractid.aspx?contractId=" + contract_id + "&partnerid=" + partnerid+"&appfrom=elmenia";
                HttpManager serviceAccess = new HttpManager();
                responce = serviceAccess.makeHttpRequest(url, "GET");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            }
            // Null when the request threw, which onPostExecute handles through its catch.
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                pdlg.dismiss();
            } catch (Exception e) {

            }
            try {
                // A null response throws here; the catch then leaves every view empty and says
                // "Server is busy".
                if (result.equals("No data")) {
                    Toast.makeText(getApplicationContext(), "No Details Available!", Toast.LENGTH_SHORT).show();
                } else {
                    // Response fields are separated by "&"
                    String a[] = result.split("&");
                    // Date fields keep only the text before the first space, dropping any time
                    // part.
                    String deliveryParts[] = a[0].split(" ");
                    deliverydate.setText(deliveryParts[0]);
                    String nextPaymentParts[] = a[1].split(" ");
                    nextpaymentdate.setText(nextPaymentParts[0]);
                    // Example: a[2] = "1200" and a[3] = "300.5" give a total of "1200.00", a due
                    // of "300.50" and a paid amount of "899.50". The paid amount is derived as
                    // total minus latest due, not read from the response.
                    double totalamt = Double.parseDouble(a[2]);
                    totalpaymentamount.setText(String.format("%.2f", totalamt));
                    double lastamt = Double.parseDouble(a[3]);
                    latestdueamount.setText(String.format("%.2f", lastamt));
                    double total = totalamt - lastamt;
                    totalpaid.setText(String.format("%.2f", total));
                    // Field 4 is skipped, and the completion date comes from field 5.
                    String completionParts[] = a[5].split(" ");
                    completiondate.setText(completionParts[0]);

                    // Codes "1", "2" and "4" map to the active, delinquent and grace strings. Any
                    // other code leaves the status view with its layout text.
                    if (a[6].equals("1")) {
                        status.setText(getResources().getString(R.string.active));
                    }
                    if (a[6].equals("2")) {
                        status.setText(getResources().getString(R.string.delinquent));
                    }
                    if (a[6].equals("4")) {
                        status.setText(getResources().getString(R.string.grace));
                    }
                    // Field 8 is not shown. The security code comes from field 9.
                    contractno.setText(a[7]);
                    // "0" means no security code. If the response has fewer than 10 fields, the
                    // exception stops here, the views set above keep their values and the catch
                    // says "Server is busy".
                    if (!a[9].equals("0")) {
                        security_code.setVisibility(View.VISIBLE);
                        security_code_label.setVisibility(View.VISIBLE);
                        security_code.setText(a[9]);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Server is busy", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }
}
