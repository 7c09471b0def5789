/*
 * A fragment form that edits one vehicle. It fills its fields from the two ContractModel objects
 * in VehicleAvailable's static fields modelObjectFirst and modelObjectSecond, and the Update
 * button sends the edited values as one GET request. The host activity must be a VehicleAvailable:
 * the fragment casts it to stop its progress bar once the activity is created, and to call
 * initialization after the update reply. The request runs in AsynUpdateVehicleTask, which calls
 * HttpManager.getData on a background thread, then stops the progress, refreshes the host and
 * shows the reply text in a dialog.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VehicleEditUpdate extends Fragment implements View.OnClickListener{
	
	View view ;
	EditText edittext_vehicelname , edittext_make , edittext_model , edittext_year , edittext_color , edittext_style ,edittext_chassis_number , edittext_platenumber ;
	Button button ;
	Spinner spinner_TimeZone , spinner_DeviceType , spinner_SerialNumber ;
	ArrayAdapter<CharSequence> adapterTimeZone , adapterDeviceType ;
	public static List<ContractModel> contractModelArrayList ;
	ContractModel modelObject ;
	ArrayList<ContractModel> listOfModelObject ;
	ArrayList<ContractModel> arrayListReceive = new ArrayList<ContractModel>();
	Activity activity ;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the later casts to VehicleAvailable. onAttach runs before onCreateView and
		// onActivityCreated, so the field is set by the time they use it.
		this.activity = activity ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Once the host's creation is done, the host's second progress bar is stopped. If the host
		// is not a VehicleAvailable, the cast throws ClassCastException.
		super.onActivityCreated(savedInstanceState);
		((VehicleAvailable)activity).stopProgressBar2();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.vehicle_edit_update_vehicle, container, false);
		// Order matters: findResourceById assigns the views and adapters that SetValueInEditText
		// reads, so swapping the two calls would dereference null fields.
		findResourceById();
		SetValueInEditText();
		return view;
	}
	
	private void findResourceById() {
		edittext_vehicelname = (EditText) view.findViewById(R.id.edittext_layout_vehicle_name);
		edittext_make = (EditText) view.findViewById(R.id.edittext_layout_make);
		edittext_model = (EditText) view.findViewById(R.id.edittext_layout_model);
		edittext_year = (EditText) view.findViewById(R.id.edittext_layout_year);
		edittext_color = (EditText) view.findViewById(R.id.edittext_layout_color);
		edittext_style = (EditText) view.findViewById(R.id.edittext_layout_style);
		edittext_chassis_number = (EditText) view.findViewById(R.id.edittext_layout_chassis_number);
		edittext_platenumber = (EditText) view.findViewById(R.id.edittext_layout_plate_number);
		button = (Button) view.findViewById(R.id.buttonUpdate);
		
		spinner_TimeZone = (Spinner) view.findViewById(R.id.spinner_layout_time_zone);
		// Spinner entries come from string-array resources. Stored server values are matched
		// against these entries by text; a stored time zone that is in none of them is added.
		adapterTimeZone = new ArrayAdapter<CharSequence>(getActivity() , android.R.layout.simple_spinner_item , new ArrayList<CharSequence>(Arrays.asList(getResources().getTextArray(R.array.array_activity_new_vehicle_time_zone))));
		// The time zone entries are wrapped in a new ArrayList so that adapterTimeZone.add in
		// SetValueInEditText can grow the list.
		adapterTimeZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_TimeZone.setAdapter(adapterTimeZone);
		
		spinner_DeviceType = (Spinner) view.findViewById(R.id.spinner_layout_device_type);
		// createFromResource backs this adapter with a fixed-size list, so a stored device type is
		// only matched against the entries and is never added.
		adapterDeviceType = ArrayAdapter.createFromResource(getActivity() , R.array.array_activity_new_vehicle_device_type , android.R.layout.simple_spinner_item );
		adapterDeviceType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_DeviceType.setAdapter(adapterDeviceType);
		
		spinner_SerialNumber = (Spinner) view.findViewById(R.id.spinner_layout_device_serial_number);
		
		button.setOnClickListener(this);
	}
	
	/**
	 * Name and plate number come from modelObjectFirst; the other fields, time zone and device
	 * type come from modelObjectSecond. Both statics must be non-null when the view is created, or
	 * a NullPointerException is thrown here.
	 */
	private void SetValueInEditText(){
		ContractModel modelObjectSecond , modelObjectFirst ;
		modelObjectSecond = VehicleAvailable.modelObjectSecond ;
		modelObjectFirst = VehicleAvailable.modelObjectFirst ;
		
		edittext_vehicelname.setText(modelObjectFirst.getVehicelName());
		
		edittext_make.setText(modelObjectSecond.getMake());
		edittext_model.setText(modelObjectSecond.getModel());
		edittext_year.setText(modelObjectSecond.getYear());
		edittext_color.setText(modelObjectSecond.getColor());
		edittext_style.setText(modelObjectSecond.getStyle());
		edittext_chassis_number.setText(modelObjectSecond.getChassis_number());
		edittext_platenumber.setText(modelObjectFirst.getPlateNumber());
		
		if(modelObjectSecond.getTime_zone() != null){
			// ArrayAdapter.getPosition returns -1 when the stored value matches no array entry; it
			// then becomes the last entry, so Update sends it back unless another one is picked.
			int spinnerPosition = adapterTimeZone.getPosition(modelObjectSecond.getTime_zone());
			if (spinnerPosition < 0) {
				adapterTimeZone.add(modelObjectSecond.getTime_zone());
				spinnerPosition = adapterTimeZone.getCount() - 1;
			}
			spinner_TimeZone.setSelection(spinnerPosition);
		}
		if(modelObjectSecond.getDeviceType() != null){
			int spinnerPosition = adapterDeviceType.getPosition(modelObjectSecond.getDeviceType());
			spinner_DeviceType.setSelection(spinnerPosition);
			// Once a stored device type exists, the spinner is read-only. updateVehicleData never
			// reads it, so its value is not part of the request.
			spinner_DeviceType.setEnabled(false);
		}
	}
	
	/**
	 * Sends vehicle name, make, model, year, color, style, chassis, plate and time zone. The device
	 * type is not sent.
	 */
	public void updateVehicleData(){
		// Each text field is trimmed before sending; the time zone is sent exactly as the selected
		// spinner entry reads.
		String sVehicleName = edittext_vehicelname.getText().toString().trim();
		String sMake = edittext_make.getText().toString().trim();
		String sModel = edittext_model.getText().toString().trim();
		String sYear = edittext_year.getText().toString().trim();
		String sColor = edittext_color.getText().toString().trim();
		String sStyle = edittext_style.getText().toString().trim();
		String sPlateNumber = edittext_platenumber.getText().toString().trim();
		String sTimeZone = spinner_TimeZone.getSelectedItem().toString();
		String sChassisNumber = edittext_chassis_number.getText().toString().trim();
		// The id comes from the static model, not from the form, so the update targets the vehicle
		// last chosen in VehicleAvailable.
		String sVehicleId = VehicleAvailable.modelObjectFirst.getVehicelId();
		
		SharedPreferences prefs = this.getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
        // If no partner id is stored, the empty default is still sent as an empty partnerid
        // parameter.
        String partnerID = prefs.getString("partnerID", "");
		
		
        // Parameter names and their case are the ones this endpoint reads, and appfrom is fixed.
        // Example: a vehicle name "My Car" is sent as vehiclename=My+Car.
        String url =	Constant.BASE_URL + "UpdateVehicleByVehicleId.aspx?vehicleid=" + encodeParam(sVehicleId) + "&modelname=" + encodeParam(sModel) + 
        		"&modelyear=" + encodeParam(sYear) + "&style=" + encodeParam(sStyle) + "&color=" + encodeParam(sColor) + "&Chassis=" + encodeParam(sChassisNumber) + "&plateno=" +
        		encodeParam(sPlateNumber) + "&make=" + encodeParam(sMake) + "&vehiclename=" + encodeParam(sVehicleName) + "&Timezone=" + encodeParam(sTimeZone) + "&partnerid=" + encodeParam(partnerID) + "&appfrom=elmenia" ;
		
		// Every value is URL-encoded (a space as "+"), so no space is left for this replace.
		url = url.replace(" ", "%20");
		// An AsyncTask instance can run only once, so each click creates a new task.
		new AsynUpdateVehicleTask().execute(url);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
	 * unchecked instead of being handled.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// findResourceById registers this listener only on the Update button, so this is the only
		// case.
		case R.id.buttonUpdate:
			updateVehicleData();
			break;
		}
	}
	
	/**
	 * The progress indicator is started in onPreExecute and stopped in onPostExecute, both on the
	 * UI thread, around the background request.
	 */
	class AsynUpdateVehicleTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Message.startProgress(getActivity());
		}
		
		@Override
		protected String doInBackground(String... param) {
			// param[0] is the complete URL built by updateVehicleData.
			return HttpManager.getData(param[0]);
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			updateRequestStatus(data);
		}
		
		/**
		 * The order is: stop the progress, ask the host to reload via initialization, then show
		 * the server's reply text unchanged in a dialog.
		 */
		private void updateRequestStatus(String data) {
			Message.stopProgress();
			((VehicleAvailable)activity).initialization();
			Message.showDialog(getActivity(), data);
		}
	}
	
	class AsynTaskAvailableVehicle extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... param) {
			return HttpManager.getData(param[0]);
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
		}
	}
}
