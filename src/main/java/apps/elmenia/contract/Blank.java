/*
 * Fragment that shows one line of text, taken from its "edttext" argument, in the blank layout's
 * text view.
 */
package apps.elmenia.contract;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.elmenia.R;

/***************************************************************************************************************
 * 
 * Purpose: this the blank Fragment. if there is no data to show on screen this
 * fragment display.
 * 
 ***************************************************************************************************************/

public class Blank extends Fragment {

	  TextView textview;
	/**************************************************************************************
	 * Nothing to do with Constructor.
	 **************************************************************************************/
	public Blank() {
		
	}
	/**
	 * Only usable after onCreateView has run, since textview is assigned there.
	 */
	public void setData(String data) {
		
		textview.setText(data);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must have been set with a Bundle before the fragment is shown; with none,
		// getArguments() returns null and this call throws.
		String data=getArguments().getString("edttext");
		View v = inflater.inflate(R.layout.blank, container, false);
		 textview = (TextView) v.findViewById(R.id.textView1);
	        textview.setText(data);
		
		
		return v;
	}
}
