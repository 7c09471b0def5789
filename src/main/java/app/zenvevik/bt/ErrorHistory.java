/*
 * Shows a vehicle's fault-code history in a list fetched from a web service, and lets the user
 * narrow it through the Filters screen. onCreateView builds a default request from the vehicle and
 * partner ids in shared preferences and starts a RequestTask. The filter button opens Filters for
 * a result, and the URL it returns is run by a new RequestTask; the clear button runs the default
 * request again. RequestTask parses the JSON reply into errorCodeList, which ListAdapter reads for
 * each row, and its first parse also fills the static vehicle-name list in Filters.
 */
package app.zenvevik.bt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.zenvevik.bt.model.ErrorCodeModel;
import apps.elmenia.HttpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorHistory extends Fragment
{
    String Type;
    /**
     * Default request built in onCreateView, kept so the clear-filter button can run it again.
     */
    String URL;
    View mView;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Backing data for ListAdapter, refilled in place by each RequestTask result; a new adapter is
     * bound after each refill.
     */
    ArrayList<ErrorCodeModel> errorCodeList=new ArrayList<>();
    Spinner spinner;
    /**
     * Set to 1 after the first reply that parses as a JSON array, so
     * Filters.VehicleNicknameSpinner is filled from that first result and not from later filtered
     * ones.
     */
    int SpinnerFlag=0;
    /**
     * Request code for the Filters activity, matched again in onActivityResult.
     */
    int FILTER=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView =inflater.inflate(R.layout.error_history,null);
        listView = (ListView) mView.findViewById(R.id.listview);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        SharedPreferences Pref = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
        String PartnerID = Pref.getString("partnerID", "");
        // The date range is fixed here and type is 1, while Filters builds its own request with
        // type 2 and converted dates; a missing preference puts an empty string into the query.
        URL = "http://apps.fleet.example/Multidomain/getFaultCode.aspx?vehicleid=" + Pref.getString("vehicle_id", "") + "&startdate=" + "2010-01-01%2000:00" + "&enddate=" + "2010-01-01%2000:00" + "&type=" + "1" + "&partnerid=" + PartnerID + "&appfrom=sekurit";

        // Loads the default list as soon as the view exists; the reply is handled in onPostExecute
        // on the main thread.
        new RequestTask().execute(URL);

        mView.findViewById(R.id.filter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent  i=new Intent(getActivity(),Filters.class);
                startActivityForResult(i,FILTER);
            }
        });

        mView.findViewById(R.id.clear_filter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new RequestTask().execute(URL);
                // Pairs with onActivityResult showing the button, so it appears after a filter is
                // applied and goes away once the default list is requested again.
                mView.findViewById(R.id.clear_filter).setVisibility(View.GONE);
            }
        });

        return mView;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for FILTER is used; a Filters screen left with back returns
        // RESULT_CANCELED and the current list stays as it is.
        if (resultCode == getActivity().RESULT_OK && requestCode == FILTER)
        {
            // The extra holds a full request URL built by Filters, whose spaces RequestTask turns
            // into %20.
            String Url = data.getStringExtra("URL");
            new RequestTask().execute(Url);
            mView.findViewById(R.id.clear_filter).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adapter over errorCodeList; positions map straight onto list indexes, so getItemId returns
     * the position itself.
     */
    public class ListAdapter extends BaseAdapter
    {
        @Override
        public View getView(int pos, View arg1, ViewGroup arg2)
        {
            // Each call inflates a fresh row view instead of reusing arg1, so every row gets its
            // own share listener bound to its own model.
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
            View view = mInflater.inflate(R.layout.error_history_view, null);
            TextView codeText=(TextView)view.findViewById(R.id.textView1);
            TextView descriptionText=(TextView)view.findViewById(R.id.textView2);
            TextView textView3=(TextView)view.findViewById(R.id.textView3);
            TextView textView4=(TextView)view.findViewById(R.id.textView4);
            TextView dateText=(TextView)view.findViewById(R.id.textView5);

            final ErrorCodeModel model=errorCodeList.get(pos);

            codeText.setText(model.getCode());
            descriptionText.setText(model.getDescription());
            // The third and fourth text fields are blanked for every row.
            textView3.setText("");
            // Shows the UTC timestamp in the device's zone; a value that cannot be parsed shows as
            // empty text.
            dateText.setText(ConvertUtcToLocal(model.getDateTime()));
            textView4.setText("");

            // The listener captures this row's model, so sharing always uses the tapped entry.
            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String vehicleName="Vehicle Name : "+model.getVehiclename();
                    String platenumber="\nPlate Number : "+model.getPlatenumber();
                    String make="\nMake : "+model.getMake();
                    String Model="\nModel : "+model.getModel();
                    String Code="\nCode : "+model.getCode();
                    String Description="\nDescription : "+model.getDescription();
                    String Date="\nDate : "+ConvertUtcToLocal(model.getDateTime());
                    // Labelled lines such as "Vehicle Name : X", then "Plate Number : Y" and so
                    // on, each after a newline, ending with the local date.
                    String shareText =vehicleName+platenumber+make+Model+Code+Description+Date;

                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Error Code");
                    share.putExtra(Intent.EXTRA_TEXT,shareText);

                    // The chooser lets the user pick any app that accepts plain text.
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
                }
            });


            return view;
        }

        @Override
        public int getCount()
        {
            return errorCodeList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return errorCodeList.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }
    }

    /**
     * Fetches one URL off the main thread and rebuilds the list from the reply; the progress bar
     * is shown before the request and hidden when it ends, whatever the result.
     */
    class RequestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri)
        {
            Log.d("URL ObdVehicleData", uri[0]);
            // Spaces are encoded because Filters puts "yyyy-MM-dd HH:mm" values straight into the
            // query.
            return new HttpManager().makeHttpRequest(uri[0].replaceAll(" ","%20"));
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            String responseString = result;
            try
            {
                Log.d("ObdVehicleData Response"," "+responseString);

                // Plain-text replies are handled before any JSON parsing: "No Data found" or a
                // blank reply empties the list, "Please try again" only shows the no-data view and
                // keeps the previous list, and anything else is parsed as a JSON array.
                if(responseString.trim().equals("No Data found")||responseString.trim().equals(""))
                {
                    errorCodeList.clear();
                    listView.setAdapter(new ListAdapter());
                    mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }
                else if(!responseString.trim().equals("Please try again"))
                {
                    errorCodeList.clear();
                    // The list is cleared first so a new result replaces the old one rather than
                    // extending it.
                    JSONArray jsonarray = new JSONArray(responseString);
                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        ErrorCodeModel model=new ErrorCodeModel();

                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // Every key is required: getString, getDouble and getInt throw on a
                        // missing or mistyped value, which jumps to the catch below and skips the
                        // view updates after this loop.
                        model.setId(jsonobject.getString("Id"));
                        model.setVehicleId(jsonobject.getString("Vehicleid"));
                        model.setSerialnumber(jsonobject.getString("serialnumber"));
                        model.setCode(jsonobject.getString("code"));
                        model.setDescription(jsonobject.getString("Description"));
                        model.setLatitude(jsonobject.getDouble("Latitide"));
                        model.setLongitude(jsonobject.getDouble("Longitude"));
                        model.setSpeed(jsonobject.getInt("speed"));
                        model.setDirection(jsonobject.getInt("Direction"));
                        model.setDateTime(jsonobject.getString("FaultCodeDateTime"));
                        model.setVehiclename(jsonobject.getString("vehiclename"));
                        model.setPlatenumber(jsonobject.getString("platenumber"));
                        model.setMake(jsonobject.getString("make"));
                        model.setModel(jsonobject.getString("model"));
                        errorCodeList.add(model);

                        // Names go into a static list shared with Filters, each added once thanks
                        // to the contains check.
                        if(SpinnerFlag==0)
                        {
                            if (!Filters.VehicleNicknameSpinner.contains(jsonobject.getString("vehiclename")))
                            {
                                Filters.VehicleNicknameSpinner.add(jsonobject.getString("vehiclename"));
                            }
                        }
                    }

                    // Set even when the array is empty, so an empty first reply leaves the name
                    // list unfilled for the rest of this fragment's life.
                    SpinnerFlag=1;
                    // An empty JSON array counts as no data; otherwise the top bar is revealed and
                    // a fresh adapter is bound.
                    if(errorCodeList.size()==0)
                    {
                        mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.no_data).setVisibility(View.GONE);
                        listView.setAdapter(new ListAdapter());
                    }
                }
                else
                {
                    mView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // Any failure in this block is only printed, and views changed before it stay as
                // they are.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a server timestamp as UTC in "yyyy-MM-dd HH:mm:ss" form and returns it as "dd MMM yyyy
     * hh:mm aa" in the device's zone, so 14:30:00 UTC shows as 04:30 PM on a device at UTC+2. Any
     * failure to parse, including null input, returns an empty string.
     */
    private String ConvertUtcToLocal(String DateTime)
    {
        try
        {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inFormat.parse(DateTime);
            SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
            outFormat.setTimeZone(TimeZone.getDefault());
            return outFormat.format(date);
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
