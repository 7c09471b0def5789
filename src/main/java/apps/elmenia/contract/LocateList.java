/*
 * Lists the contracts Locate parsed, lets the user check one and asks the server to locate its
 * vehicle. The adapter shows Locate.contractModelArrayList itself and keeps a full copy, so typing
 * in the activity's search field narrows that shared list and clears the selection. Checking a row
 * records its position in positionOfCheckbox and sets checkBostStatus; the button then sends a
 * locate request for that row's contract and passes the reply unchanged to the host through
 * CommunicatorLocate.sendData. onAttach must store the host before onCreateView looks up the
 * search field, and Locate must have filled the list before the view is built.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocateList extends Fragment implements View.OnClickListener,TextWatcher {
    ListView lv;
    CommunicatorLocate comm;
    /**
     * Position of the checked row in the list as currently filtered; only meaningful while
     * checkBostStatus is true.
     */
    public static int positionOfCheckbox = 0;
    List<ContractModel> list;
    CustomerAdapter adapter;
    String response;
    Button buttonEdit;
    Bundle bundle;
    Activity activity;
    EditText editetext_search ;
    /**
     * True only while a row is checked; onClick refuses to send a request otherwise.
     */
    public boolean checkBostStatus = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Throws ClassCastException if the host activity does not implement CommunicatorLocate;
        // Locate does.
        comm = (CommunicatorLocate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.locate_list, container, false);
        lv = (ListView) v.findViewById(R.id.listview);
        // The search field belongs to the activity layout, so it is found through the stored
        // activity rather than this fragment's view.
        editetext_search = (EditText)activity.findViewById(R.id.editextsearch);
        buttonEdit = (Button) v.findViewById(R.id.button_viewonmap);
        buttonEdit.setOnClickListener(this);
        // The cast holds because parseFeedCategory builds an ArrayList; the adapter keeps this
        // very list, not a copy.
        adapter = new CustomerAdapter(getActivity(), (ArrayList<ContractModel>) Locate.contractModelArrayList);
        lv.setAdapter(adapter);
        editetext_search.addTextChangedListener(this);
        checkBostStatus = false;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Locate l = (Locate)activity;
        // Ends the progress Locate started before the contract fetch, now that the list has been
        // built.
        l.notifyForProgressBar();
    }

    @Override
    public void onClick(View view) {
        if(checkBostStatus){
            Message.startProgress(getActivity());
            // Indexes the shared list as currently filtered, which is the list the checked row
            // came from; filter clears the selection whenever that list changes.
            int contractId = Locate.contractModelArrayList.get(positionOfCheckbox).getContractId();
            SharedPreferences preferences = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
            // A missing userName or partnerID is null, which string concatenation writes into the
            // URL as the text null.
            String userName = preferences.getString("userName",null);
            String partnerID = preferences.getString("partnerID",null);
            String url = Constant.BASE_URL + "locatevehiclebycontractid.aspx?contractid="+contractId+"&commandname=enable"+ "&username="+userName+"&partnerid="+partnerID+"&appfrom=elmenia";
            // The progress started above stays up until Locate ends the follow-up vehicle request
            // or finds itself offline.
            new AsynTaskAllCustomerVehicle().execute(url);
        }else {
            Message.showDialog(getActivity(),"Please select vehicle");
        }
    }

    /**
     * Lets this fragment hand the locate reply to its host without depending on Locate's other
     * members.
     */
    interface CommunicatorLocate {
        void sendData(String data);
    }

    /**
     * Single-selection adapter over the shared contract list; arraylistDummy is the unfiltered
     * copy taken at construction, used to rebuild the list on each filter.
     */
    public class CustomerAdapter extends BaseAdapter {
        ArrayList<ContractModel> listCustomModel;
        Context context;
        private ArrayList<ContractModel> arraylistDummy;
        /**
         * -1 means no row is checked.
         */
        int selected_position = -1;

        public CustomerAdapter(Context context, ArrayList<ContractModel> listCustomModel) {
            this.context = context;
            this.listCustomModel = listCustomModel;
            this.arraylistDummy = new ArrayList<>();
            this.arraylistDummy.addAll(listCustomModel);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are recycled, so every bind below rewrites all texts, the checked state and the
            // click listener for the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.locate_single, null);
                holder = new ViewHolder();
                holder.vehicleName = (CheckBox) convertView.findViewById(R.id.checkbox_layout_vehiclename);
                holder.customerName = (TextView) convertView.findViewById(R.id.textview_layout_customer_name);
                holder.loanNo = (TextView) convertView.findViewById(R.id.textview_layout_loan_number);
                holder.nexDueDate = (TextView) convertView.findViewById(R.id.textview_layout_nexduedate);
                holder.deviceType = (TextView) convertView.findViewById(R.id.textview_layout_device_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ContractModel model = listCustomModel.get(position);
            holder.vehicleName.setText(model.getVehicelName());
            holder.customerName.setText(model.getCustomerName());
            holder.loanNo.setText(model.getLoanNumber());
            holder.nexDueDate.setText(model.getNexDueDate());
            holder.deviceType.setText(model.getDeviceType());
            // Drawn from selected_position rather than kept in the recycled checkbox, so a reused
            // row cannot show a stale tick.
            if (selected_position == position) {
                holder.vehicleName.setChecked(true);
            } else {
                holder.vehicleName.setChecked(false);
            }
            holder.vehicleName.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;
                    // Checking a row selects it and unchecking clears the selection; with row 2
                    // checked, checking row 5 sets selected_position to 5 and the refresh redraws
                    // row 2 unchecked.
                    if (cb.isChecked()) {
                        selected_position = position;
                        checkBostStatus = true;
                        TextView tv = (TextView) v;
                        positionOfCheckbox = position;
                    } else {
                        selected_position = -1;
                        checkBostStatus = false;
                    }
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox vehicleName;
            TextView customerName;
            TextView loanNo;
            TextView nexDueDate;
            TextView deviceType;
        }

        // Filters the list by the given text. The checked row is let go, since its position no
        // longer names the same contract.
        public void filter(String charText){
            selected_position = -1;
            checkBostStatus = false;
            // Matching ignores case under the default locale; for example ab1 matches a loan
            // number AB123.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing this list also clears Locate.contractModelArrayList, since they are the
            // same object.
            listCustomModel.clear();
            if (charText.length() == 0){
                listCustomModel.addAll(arraylistDummy);
            }else {
                // The else-if chain adds each contract at most once, checking vehicle name,
                // customer name, loan number, next due date and device type in that order.
                for (ContractModel wp : arraylistDummy){

                    if (wp.getVehicelName().toLowerCase(Locale.getDefault()).contains(charText)){
                        listCustomModel.add(wp);
                    }else if (wp.getCustomerName().toLowerCase(Locale.getDefault()).contains(charText)){
                        listCustomModel.add(wp);
                    }else if (wp.getLoanNumber().toLowerCase(Locale.getDefault()).contains(charText)){
                        listCustomModel.add(wp);
                    }else if (wp.getNexDueDate().toLowerCase(Locale.getDefault()).contains(charText)){
                        listCustomModel.add(wp);
                    }
                    else if (wp.getDeviceType().toLowerCase(Locale.getDefault()).contains(charText)){
                        listCustomModel.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Async call for getting ALl Customer Vehicle details
     */
    class AsynTaskAllCustomerVehicle extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            LocateList.this.response = response;
            comm.sendData(LocateList.this.response);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String charText = editetext_search.getText().toString().toLowerCase(Locale.getDefault());
        // Filters with the new text on every keystroke, rebuilding from the full copy each time,
        // so deleting characters brings rows back.
        adapter.filter(text + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
