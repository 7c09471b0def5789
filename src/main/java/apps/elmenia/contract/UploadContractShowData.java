/*
 * Shows one uploaded contract's device details, namely serial number, time zone, paid-up date,
 * grace days, disable time and device code. UploadPending fills these from public static strings
 * just before it creates this fragment. The values are read only in onCreateView, so later changes
 * appear only when the view is rebuilt.
 */
package apps.elmenia.contract;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.elmenia.R;

public class UploadContractShowData extends Fragment {
	TextView serial_no, time_zone, paid_upto_date, grace_days,
			vehicle_disable_time, device_code;
	public static String SerialNo = "";
	public static String TimeZone = "";
	public static String PaidUptodate = "";
	public static String GraceDays = "";
	public static String vehicleDisableTime = "";
	public static String DeviceCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upload_contract_data_show,
				container, false);
		serial_no = (TextView) view.findViewById(R.id.serial_no_);
		time_zone = (TextView) view.findViewById(R.id.time_zone);
		paid_upto_date = (TextView) view.findViewById(R.id.paid_upto);
		grace_days = (TextView) view.findViewById(R.id.grace_days);
		vehicle_disable_time = (TextView) view
				.findViewById(R.id.vehicle_diable_time);
		device_code = (TextView) view.findViewById(R.id.device_code);

		// The "" + prefix turns a null static into the text "null" rather than throwing.
		serial_no.setText("" + SerialNo);
		time_zone.setText("" + TimeZone);
		paid_upto_date.setText("" + PaidUptodate);
		grace_days.setText("" + GraceDays);
		vehicle_disable_time.setText("" + vehicleDisableTime);
		device_code.setText("" + DeviceCode);
		return view;
	}
}
