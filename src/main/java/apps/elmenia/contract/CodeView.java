/*
 * Shows a read-only list of codes, each with its date and amount, taken from the static
 * Code.arrayList. The host must be the Code activity: after creation this fragment casts it to
 * hide its search field and stop its progress bar. Each onCreateView builds a new adapter over
 * that list, which reads rows directly by position.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import apps.elmenia.ContractModel;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;

public class CodeView extends Fragment{


	Activity activity;
	String response;
	Button buttonEdit;
	EditText editetext_search;
	ListView lv;
	List<ContractModel> list;
	Bundle bundle;
	CustomerAdapter adapter;
	public boolean checkBostStatus=false;
	public static int positionOfCheckbox;

	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.code_view, container, false);
		lv=(ListView)v.findViewById(R.id.listview);
	
		// The adapter keeps the passed list itself, so later changes to Code.arrayList appear at
		// the next redraw.
		adapter=new CustomerAdapter(getActivity(),Code.arrayList);
		lv.setAdapter(adapter);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((Code)activity).hideSearcEdittext();
		((Code)activity).stopProgressBar();
	}

	


	public class CustomerAdapter extends BaseAdapter {
		
		
		ArrayList<ContractModel> listCustomModel;
		Context context;

		

	    public CustomerAdapter (Context context,ArrayList<ContractModel> listCustomModel) {

	        this.context=context;
	    	this.listCustomModel = listCustomModel;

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
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			// Every call inflates a fresh row and ignores convertView, so no state carries over
			// between rows.
			View row = inflater.inflate(R.layout.code_single, null);

            TextView codet = (TextView)row.findViewById(R.id.textview_layout_code); 
            TextView datet = (TextView)row.findViewById(R.id.textview_layout_date); 
            TextView amountt = (TextView)row.findViewById(R.id.textview_layout_amount);
            TableRow tableRow = (TableRow)row.findViewById(R.id.tableRow1); 

			// even rows get a white background
			if(position % 2 ==0){

				tableRow.setBackgroundColor(Color.WHITE);
			} 
		 

            ContractModel model = listCustomModel.get(position);
            codet.setText(model.getCode());
            datet.setText(model.getDate());
            amountt.setText(model.getAmount());
            
            return row;
		}
	}

	

}
