/*
 * Lets the user pick a start and end date and time, turns them into a filtered fault-code request
 * URL and hands it back to the calling screen as the result. All picked values live in static
 * fields, because the four static picker fragments write into them and into the static TextViews
 * set up in onCreate. onCreate resets them to today, from 00:00 to 23:59, each time the screen
 * opens. Each date picker limits its range by the other date, so the start cannot pass the end.
 * Apply converts both local times to UTC with ConvertLocalToUTC and returns the URL under the
 * "URL" extra.
 */
package app.zenvevik.bt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Filters extends AppCompatActivity
{
    private Calendar myCalendar;
    /**
     * Static so the static picker fragments can update the labels; they point at the views from
     * the latest onCreate.
     */
    static TextView from_date ,from_time,to_date,to_time;
    /**
     * Dates in yyyy-MM-dd form and times as hour:minute; these are the values sent in the request,
     * while the TextViews show display formats.
     */
    static String FromDate="",FromTime="00:00",ToDate="",ToTime="23:59";
    /**
     * Filled by ErrorHistory with distinct vehicle names; being static, it lasts beyond either
     * screen.
     */
    static ArrayList<String> VehicleNicknameSpinner=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filters_obd);

        from_date = (TextView)findViewById(R.id.from_date);
        from_time = (TextView)findViewById(R.id.from_time);
        to_date = (TextView)findViewById(R.id.to_date);
        to_time = (TextView)findViewById(R.id.to_time);

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        Calendar cal2 = Calendar.getInstance();
        // Both labels start at today in display form, matching the FromDate and ToDate values set
        // just below.
        from_date.setText(sdf1.format(cal2.getTime()));
        to_date.setText(sdf1.format(cal2.getTime()));

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        FromDate=sdf2.format(cal2.getTime());
        ToDate=sdf2.format(cal2.getTime());

        // Resetting here drops any times left in the static fields from an earlier visit.
        FromTime="00:00";
        ToTime="23:59";


        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in field order and stop at the first empty value, each showing its
                // own toast without closing the screen.
                if(FromDate.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please Select From Date",Toast.LENGTH_SHORT).show();
                }
                else if(FromTime.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please Select From Time",Toast.LENGTH_SHORT).show();
                }
                else if(ToDate.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please Select To Date",Toast.LENGTH_SHORT).show();
                }
                else if(ToTime.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please Select To Time",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    SharedPreferences Pref = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
                    String PartnerID = Pref.getString("partnerID", "");
                    // Start and end are each joined as "date time" and converted to UTC, and
                    // type=2 sets this request apart from ErrorHistory's default type 1. A failed
                    // conversion leaves that value empty in the URL.
                    String URL="http://apps.fleet.example/Multidomain/getFaultCode.aspx?vehicleid="+ Pref.getString("vehicle_id", "") + "&startdate="+ConvertLocalToUTC(FromDate+" "+FromTime)+"&enddate="+ConvertLocalToUTC(ToDate+" "+ToTime)+"&type=2&partnerid="+PartnerID+"&appfrom=sekurit";

                    Intent i=new Intent();
                    // The URL goes back through setResult so ErrorHistory.onActivityResult can run
                    // it, and finish closes the screen straight after.
                    i.putExtra("URL",URL+"");
                    setResult(RESULT_OK,i);
                    finish();
                }
            }
        });

        myCalendar = Calendar.getInstance(Locale.ENGLISH);

        from_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogFragment newFragment = new FromDatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        from_time.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                DialogFragment newFragment = new FromTimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });

        to_time.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                DialogFragment newFragment = new ToTimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });

        to_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogFragment newFragment = new ToDatePickerFragment(); newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string in the device zone and formats the same instant in UTC
     * with the same pattern, so on a device at UTC+5:30 a local 10:15 gives 04:45 on the same day.
     * A parse failure returns an empty string. A picked midnight is stored as "0:0", so it misses
     * the suffix check and is converted like any other time.
     */
    private String ConvertLocalToUTC(String DateTime)
    {
        // a day's first or last minute (the times not picked) is sent as it is
        if (DateTime.endsWith(" 00:00") || DateTime.endsWith(" 23:59"))
        {
            return DateTime;
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try
            {
                TimeZone tz = TimeZone.getDefault();
                sdf.setTimeZone(tz);
                Date date = sdf.parse(DateTime);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                return sdf.format(date);
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    /**
     * Picks the end time, opening at the current time in 12-hour mode.
     */
    public static class ToTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, false);
            // TimePickerDialog is itself a DialogInterface.OnClickListener, so passing the dialog
            // makes Ok commit the time through onTimeSet; Cancel has a null listener and only
            // dismisses.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
            return dialog;
        }
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            // Minutes are not zero-padded, so 9:05 is stored as "9:5"; the SimpleDateFormat
            // parsers used later still read it.
            ToTime=(hourOfDay+":"+minute);

            // Shows the 12-hour form, so "9:5" becomes "09:05 AM".
            to_time.setText(Convert24To12(ToTime));

        }
    }
    public static class ToDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);

            // The end date can be no later than today and no earlier than the start date.
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            // FromDate is read at midnight in the device zone to give the minimum; if it cannot be
            // parsed, the error is printed and no minimum is set.
            String mdate2 = FromDate+" 00:00";

            SimpleDateFormat sdfsource = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try
            {
                Date d = sdfsource.parse(mdate2);
                dialog.getDatePicker().setMinDate(d.getTime());
                System.out.println(d);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            return dialog;
        }
        /**
         * The picker gives a zero-based month, which matches Calendar.MONTH; the time of day stays
         * the current one, which neither format below prints.
         */
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);

            to_date.setText(sdf.format(calendar.getTime()));
            // Stored as yyyy-MM-dd for the request, while the label uses dd MMM yyyy.
            ToDate=new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }
    }


    /**
     * Works like ToTimePickerFragment but writes FromTime and its label.
     */
    public static class FromTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
            return dialog;
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            FromTime=(hourOfDay+":"+minute);

            from_time.setText(Convert24To12(FromTime));

        }
    }

    public static class FromDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);

            // The latest start day allowed is the chosen end date at midnight; there is no
            // separate cap at today here.
            String mdate2 = ToDate+" 00:00";

            SimpleDateFormat sdfsource = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try
            {
                Date d = sdfsource.parse(mdate2);

                dialog.getDatePicker().setMaxDate(d.getTime());
                System.out.println(d);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            return dialog;
        }

        /**
         * Mirrors ToDatePickerFragment.onDateSet for the start date.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);

            from_date.setText(sdf.format(calendar.getTime()));
            FromDate=new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }
    }

    /**
     * Reads a 24-hour hour:minute value and returns it as "hh:mm a" in the default locale, so
     * "13:30" gives "01:30 PM" and "0:0" gives "12:00 AM". A value that cannot be parsed prints
     * the error and returns an empty string.
     */
    private static String Convert24To12(String time)
    {
        try
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
            Date date=sdf1.parse(time);
            System.out.println(date);
            System.out.println(sdf2.format(date));
            return sdf2.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
