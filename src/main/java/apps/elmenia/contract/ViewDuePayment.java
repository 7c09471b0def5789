/*
 * An activity that lists due payments, one row per ContractModel showing a due date, a last date
 * and an amount. On creation the list shows PaymentMake.contractModelArraySecond. A pipe-separated
 * reply is handled by AsynTaskAvailablePaymentThird when it is non-empty and contains a pipe. From
 * that reply, the first two fields become the due and minimum due amounts in a model added to
 * PaymentMake.contractModelArrayListFirst. Each following group of three fields becomes one row in
 * this class's own contractModelArrayListFirst, and the list adapter is replaced after every row.
 */
package apps.elmenia.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ViewDuePayment extends AppCompatActivity {

    CustomerAdapter adapter;
	public static boolean FromPaymentHistory = false;
    ListView listView;
    /**
     * Static and not cleared in this class, so rows added by splitItemsInListItem pile up across
     * parses and across instances of the activity.
     */
    public static ArrayList<ContractModel> contractModelArrayListFirst = new ArrayList<ContractModel>();
    public static ArrayList<ContractModel> contractModelArraySecond ;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_due_payment);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new CustomerAdapter(this, PaymentMake.contractModelArraySecond);
        listView.setAdapter(adapter);
	}

    private void updateRequestStatusSecond(String data) {
        splitDataOfMakePyment(data);
    }

    private void splitDataOfMakePyment(String data) {
        ContractModel modelObjectFirst = new ContractModel();
        // split takes a regex, so the pipe is escaped. For "A|B$C|d|l|5", listData[0] is "A" and
        // listData[1] is "B$C". A reply with no second field throws
        // ArrayIndexOutOfBoundsException.
        String[] listData = data.split("\\|");
        String sDueAmount = listData[0].toString();
        String sMinimumDueAmount = listData[1].toString();
        // Keeps only the text before the first "$", so "B$C" becomes "B". With no "$", indexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException.
        sMinimumDueAmount = sMinimumDueAmount.substring(0, sMinimumDueAmount.indexOf("$"));
        try {
            modelObjectFirst.setDueAmount(getConvertValueDecimal(sDueAmount));
            modelObjectFirst.setMinimumDueAmount(getConvertValueDecimal(sMinimumDueAmount));
        } catch (NumberFormatException e) {

        }
        PaymentMake.contractModelArrayListFirst.add(modelObjectFirst);
        List<String> list = new ArrayList<String>();
        int index = 0;
        // The first two fields hold the totals and are skipped; the rest are copied in order.
        for (int i = 0; i < listData.length; i++) {
            if (i > 1) {
                list.add(listData[i]);
            }
        }
        // group the remaining fields into (due date, last date, amount) triples
        List<String> tempList = new ArrayList<String>();
        // index counts completed triples. A trailing group of one or two fields never reaches size
        // 3 and is dropped. Example: seven remaining fields give two rows and leave one field
        // unused.
        for (String s : list) {
            tempList.add(s);
            if (tempList.size() == 3) {
                splitItemsInListItem(tempList, index);
                tempList.clear();
                index = index + 1;
            }
        }
    }

    private void splitItemsInListItem(List<String> listInner, int i) {
        ContractModel modelObject = new ContractModel();
        String sDueDate = listInner.get(0);
        String sLastDate = listInner.get(1);
        String sAmount = listInner.get(2);
        // Keeps the text before the first space, so "X Y" becomes "X". A value with no space is
        // kept whole.
        String sOnlyDate = sDueDate.split(" ")[0];
        String sOnlyDateLastDate = sLastDate.split(" ")[0];
        modelObject.setDueDate(sOnlyDate);
        modelObject.setLatDate(sOnlyDateLastDate);
        modelObject.setDueAmountList(getConvertValueDecimal(sAmount));
        contractModelArrayListFirst.add(modelObject);
        // The adapter is rebuilt and reattached after each row, so the list shows the shared
        // static list as it grows.
        adapter = new CustomerAdapter(this, contractModelArrayListFirst);
        listView.setAdapter(adapter);
    }

    public class CustomerAdapter extends BaseAdapter {
        Context context;
        ArrayList<apps.elmenia.ContractModel> listCustomModel;

        public CustomerAdapter(Context context,
                               ArrayList<apps.elmenia.ContractModel> listCustomModelOne) {
            this.context = context;
            this.listCustomModel = listCustomModelOne;
        }

        @Override
        public int getCount() {
            return listCustomModel.size();
        }

        @Override
        public Object getItem(int position) {
            return listCustomModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View vi = mInflater.inflate(R.layout.payment_single, null);

            TextView textViewDueDate = (TextView) vi
                    .findViewById(R.id.textview_layout_code);
            TextView textViewLateDate = (TextView) vi
                    .findViewById(R.id.textview_layout_date);
            TextView textViewAmount = (TextView) vi
                    .findViewById(R.id.textview_layout_amount);
            TableLayout layout11 = (TableLayout) vi
                    .findViewById(R.id.tabla_cuerpo);

            ContractModel modelObject = listCustomModel.get(position);
            textViewDueDate.setText(modelObject.getDueDate());
            textViewLateDate.setText(modelObject.getLatDate());
            // The amount is the string already formatted by getConvertValueDecimal.
            textViewAmount.setText(modelObject.getDueAmountList());

            return vi;
        }
    }

    class AsynTaskAvailablePaymentThird extends AsyncTask<String, String, String> {

        ProgressDialog mProgressDialog2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog2 = new ProgressDialog(ViewDuePayment.this);
            mProgressDialog2.setMessage("Please wait...");
            mProgressDialog2.setCancelable(false);
            mProgressDialog2.show();
        }

        @Override
        protected String doInBackground(String... param) {
            return HttpManager.getData(param[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            try {
                // A null reply throws NullPointerException here, and the catch below turns it into
                // the not-found alert.
                if (!data.equalsIgnoreCase("") && data.contains("|")) {
                    updateRequestStatusSecond(data);
                } else {
                    mProgressDialog2.cancel();
                    Message.showDialog(ViewDuePayment.this, data);
                }
            } catch (Exception e) {
                mProgressDialog2.cancel();
                Message.dataNotFoundAlert(ViewDuePayment.this);
            }
        }
    }

    /**
     * Cuts the text at the first "&", parses the rest as a double and formats it with "#.00".
     * Example: "1234.5&x" becomes "1234.50", and "0.5" becomes ".50" because "#" prints no leading
     * zero. Text that does not parse is returned after the cut, unformatted.
     */
    public String getConvertValueDecimal(String sData) {
        double dValue;
        if (sData.contains("&")) {
            sData = sData.substring(0, sData.indexOf("&"));
        }
        try {
            dValue = Double.parseDouble(sData);
            DecimalFormat format = new DecimalFormat("#.00");
            return format.format(dValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return sData;
        }
    }

    private String changeFormatOfDate(String data) {
        String onlyDate = data.substring(0, data.indexOf(' '));
        String dateSplit[] = onlyDate.split("/");
        int iMonth = Integer.parseInt(dateSplit[0]);
        return dateSplit[1] + " " + getMonthName(iMonth) + ","
                + dateSplit[2];
    }

    private String getMonthName(int month) {
        String returnMonthName = null;
        switch (month) {
            case 1:
                returnMonthName = "January";
                break;
            case 2:
                returnMonthName = "February";
                break;
            case 3:
                returnMonthName = "March";
                break;
            case 4:
                returnMonthName = "April";
                break;
            case 5:
                returnMonthName = "May";
                break;
            case 6:
                returnMonthName = "June";
                break;
            case 7:
                returnMonthName = "July";
                break;
            case 8:
                returnMonthName = "August";
                break;
            case 9:
                returnMonthName = "September";
                break;
            case 10:
                returnMonthName = "October";
                break;
            case 11:
                returnMonthName = "November";
                break;
            case 12:
                returnMonthName = "December";
                break;
        }
        return returnMonthName;
    }

}
