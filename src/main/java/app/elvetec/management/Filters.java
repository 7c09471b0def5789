/*
 * Lets the user pick a vehicle nickname and a from and to date and time. Apply then hands an
 * alertlist.aspx query URL back to the caller as the "URL" extra with RESULT_OK and closes the
 * screen. The spinner lists VehicleNicknameSpinner as it stands when the screen opens. Picker
 * callbacks write the query parts into FromDate, FromTime, ToDate and ToTime and show display text
 * in the matching views. Apply reads those fields together with the stored username and partner
 * id. Times start at 00:00 and 23:59, so picking just the dates covers whole days.
 */
package app.elvetec.management;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Filters extends AppCompatActivity
{
	Spinner spinner;
	static ArrayList<String> VehicleNicknameSpinner = new ArrayList<>();
	static TextView from_date,to_date,from_time,to_time;
	private Calendar myCalendar;
	/**
	 * Dates left unpicked stay empty, so Apply then sends "&FromDate= 00:00:00" with no date
	 * before the time.
	 */
	String FromDate="",FromTime="00:00",ToDate="",ToTime="23:59";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filters);
		spinner = (Spinner)findViewById(R.id.spinner);
		from_date = (TextView)findViewById(R.id.from_date);
		from_time = (TextView)findViewById(R.id.from_time);
		to_date = (TextView)findViewById(R.id.to_date);
		to_time = (TextView)findViewById(R.id.to_time);
		ArrayAdapter<String> dataAdapter =new ArrayAdapter <String> (Filters.this,android.R.layout.simple_spinner_item,VehicleNicknameSpinner);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SharedPreferences pref = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
				String partnerid = pref.getString(Constants.PARTNERID, "");
				String Username = pref.getString(Constants.USERNAME, "");

				// Only username, partner and nickname are encoded. Dates and times go in as built,
				// with a literal space and colons. A 9:05 pick becomes "9:5:00", because nothing
				// is zero-padded. With an empty vehicle list nothing is selected and the nickname is
				// sent empty.
				String URL = Constants.BASEIP + "alertlist.aspx?username=" + encodeParam(Username) + "&partnerid=" + encodeParam(partnerid) + "&usernick=" + encodeParam(spinner.getSelectedItem() == null ? "" : spinner.getSelectedItem().toString()) + "&FromDate=" + FromDate + " " + FromTime + ":00&ToDate=" + ToDate + " " + ToTime + ":00&SearchType=Filter&app=sekurit&appfrom=sekurit";
			 Intent intent=new Intent();
				intent.putExtra("URL",""+URL);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		// Taken once here, so every picker opens at the moment the screen was created, not at the
		// last value picked.
		myCalendar = Calendar.getInstance(Locale.ENGLISH);
		from_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(Filters.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months start at 0, hence the +1. Nothing is zero-padded, so
						// month index 2 and day 5 give "year-3-5" in the URL and "5-3-year" on
						// screen.
						FromDate = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
						from_date.setText(dayOfMonth+"-"+(monthOfYear + 1) + "-" + year);
					}
				}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		from_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(Filters.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Stored as hour:minute with no padding for the URL. Convert24To12 still
						// parses "9:5" and shows it as 09:05 AM in an English locale.
						FromTime = hourOfDay + ":" + minute;
						from_time.setText(Convert24To12(FromTime));
					}
				}, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false).show();
			}
		});
		to_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(Filters.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						ToDate = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
						to_date.setText(dayOfMonth+"-"+(monthOfYear + 1) + "-" + year);
					}
				}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		to_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(Filters.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Picking 14:30 stores "14:30" and shows 02:30 PM in an English locale.
						ToTime = hourOfDay + ":" + minute;
						to_time.setText(Convert24To12(ToTime));
					}
				}, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false).show();
			}
		});
	}
	/**
	 * UTF-8 is a charset every Java platform must support, so the fallback that returns the raw
	 * value is not reached in practice. Spaces are encoded as "+".
	 */
	private static String encodeParam(String value)
	{
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Reads the text as local time in the default zone and formats the same instant in UTC. In a
	 * zone two hours ahead of UTC, 10:00:00 comes out as 08:00:00. A parse failure yields an empty
	 * string.
	 */
	private String ConvertLocalToUTC(String DateTime)
	{
		// The shortcut tests the FromTime field, not the argument. It matches only the untouched
		// default, since a picked midnight is stored as "0:0".
		if (FromTime.equals("00:00"))
		{
			return DateTime;
		}
		SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time;
		try {
			dateFormatGmt.setTimeZone(TimeZone.getDefault());
			Date FinalDate = dateFormatGmt.parse(DateTime);

			dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			time =dateFormatGmt.format(FinalDate);
		}
		catch (Exception ex)
		{
			time="";
		}
		return time;
	}

	private String Convert24To12(String time24)
	{
		String time = "";
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
			// A parse failure leaves time empty after printing the stack trace, so the view shows
			// blank text.
			Date date = sdf.parse(time24);
			System.out.println(date);
			System.out.println(sdf2.format(date));
			time = "" + sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
}
