/*
 * Shows the user's vehicles in a searchable list and turns a tap on a row into the action named by
 * the command string the screen passed in. Rows show name and plate, dim vehicles the user lacks
 * arm/disarm or SVR rights for, and add a trip or speed-limit line for those commands. A tap
 * stores the vehicle id in static fields of MapActivity and MapSVR. It then shows a permission
 * dialog, opens another screen, or asks for confirmation through GetMessage and showPopup.
 * Confirmed device commands go to URLs built on Constants.BASEIP through HttpManager on
 * AsyncTasks, whose results appear in dialogs that lead to MapActivity or close the screen. A
 * Filter narrows the shown rows by matching text against eight vehicle fields.
 */
package app.elvetec.management.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import app.elvetec.management.Constants;
import apps.elmenia.HttpManager;
import app.elvetec.management.ImagesActivity;
import app.elvetec.management.MainActivity;
import app.elvetec.management.MapActivity;
import app.elvetec.management.MapSVR;
import app.elvetec.management.MapTrip;
import apps.elmenia.Message;
import app.elvetec.management.Model.VehicleBean;
import app.elvetec.management.R;
import app.elvetec.management.SetSpeedLimit;
import app.elvetec.management.TripService;
import app.elvetec.management.VehcileEditor;
import app.elvetec.management.ViewTrip;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends BaseAdapter implements Filterable {
    public static String seletedCheckBoxText;
    Context context;
    int selected_position = -1;
    /**
     * Set by the caller and never changed afterwards. It picks the row decoration, what a tap
     * does, the popup text and which request URL is built. An empty string opens MapActivity after
     * the popup_history prompt.
     */
    String command = "";
    /**
     * getCount and getView read mDisplayedValues. mOriginalValues stays null until the first
     * search copies the full list into it, and every later search runs against that copy.
     */
    ArrayList<VehicleBean> mDisplayedValues, mOriginalValues;
    List<VehicleBean> list;
    /**
     * Read once at construction. PartnerID decides which variant of the permission dialog is
     * shown.
     */
    SharedPreferences sp;
    String PartnerID;

    /**
     * Keeps the caller's list itself as the displayed list; no copy is made until a search
     * happens.
     */
    public VehicleListAdapter(Context c, final ArrayList<VehicleBean> mDisplayedValues, String command) {
        this.context = c;
        this.command = command;
        this.mDisplayedValues = mDisplayedValues;
        // Clears the shared selected-vehicle id, so a stale id is not left behind before any row
        // is tapped.
        MapActivity.vehicleId = "";

        sp = context.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
        PartnerID = sp.getString(Constants.PARTNERID, "");
    }

    public int getCount() {
        return mDisplayedValues.size();
    }

    public Object getItem(int pos) {
        return mDisplayedValues.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Builds a new row for the vehicle at this position of the displayed list, which may be a
     * filtered result. It then wires the images link and the row tap.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vehicleview = inflater.inflate(R.layout.vehicle_list_item,
                null);
        final TextView vehicleName = (TextView) vehicleview
                .findViewById(R.id.vehicle_name);
        final TextView PlateNumber = (TextView) vehicleview
                .findViewById(R.id.plate_number);
        final TextView tripMsg = (TextView) vehicleview
                .findViewById(R.id.trip_msg);
        TextView viewImages = (TextView) vehicleview
                .findViewById(R.id.viewImages);
        final VehicleBean vehicle = mDisplayedValues.get(position);
        // getImage must be non-null. Both the literal text "null" and an empty string mean there
        // are no images, so the link is hidden; its listener is still attached to the hidden view.
        if(vehicle.getImage().equals("null") || vehicle.getImage().equals("")){
            viewImages.setVisibility(View.GONE);
        }
        viewImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImagesActivity.class);
                i.putExtra("imageString", vehicle.getImage());
                i.putExtra("vehicleName",vehicle.getVehiclename());
                context.startActivity(i);

            }
        });

        vehicleName.setText(vehicle.getVehiclename());
        PlateNumber.setText(vehicle.getPlateNumber());

        // Dims the row when the permission list lacks "all" and this vehicle's arm/disarm flag is
        // "false". The tap handler below applies the same test and shows a permission dialog for
        // such rows instead of a command.
        if ((command.equals("arm") || command.equals("disarm")) && !MainActivity.Permission.contains("all")){
            if(vehicle.getArmDisarm().equals("false")) {
                vehicleName.setAlpha(0.5f);
                PlateNumber.setAlpha(0.5f);
            }
        }

        // The same dimming rule for activate, keyed on the vehicle's SVR permission flag instead.
        if (command.equals("activate") && !MainActivity.Permission.contains("all")){
            if(vehicle.getSvrpermission().equals("false")) {
                vehicleName.setAlpha(0.5f);
                PlateNumber.setAlpha(0.5f);
            }
        }

        // ViewTrip shows the vehicle's date/time and SpeedLimit shows its current limit on the
        // extra line. Other commands leave that line as the layout defines it.
        if (command.equals("ViewTrip")) {
            tripMsg.setVisibility(View.VISIBLE);
            tripMsg.setText(vehicle.getDate_time());
        } else if (command.equals("SpeedLimit")) {
            tripMsg.setVisibility(View.VISIBLE);
            tripMsg.setText("Speed Limit " + vehicle.getOverspeed());
        }

        // Under Trip, the extra line is made visible only on the vehicle whose serial number
        // matches the unit of the trip running in TripService.
        if (command.equals("Trip")) {
            if (TripService.IsTripStarted && vehicle.getSerial_no().equals(TripService.TripUnitId)) {
                tripMsg.setVisibility(View.VISIBLE);
            }
        }

        vehicleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before any branch, so MapActivity and MapSVR see the chosen vehicle even
                // when the tap ends in a dialog or a screen opened later from a popup.
                MapActivity.vehicleId = vehicle.getVehicleid();
                MapSVR.vehicleId = vehicle.getVehicleid();

                // Panic skips GetMessage and showPopup. The prompt depends on whether the
                // vehicle's panic state is "Enable", and that same state is handed to
                // SendCommandObdTask to choose between start and stop.
                if (command.equals("panic")) {
                    String message = context.getResources().getString(R.string.popup_panic_start);
                    if (vehicle.getIspanic().equals("Enable")) {
                        message = context.getResources().getString(R.string.popup_panic_stop);
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setIcon(R.drawable.elvetec_obd)
                            .setTitle("Confirmation")
                            .setMessage(message)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new SendCommandObdTask(vehicle.getIspanic()).execute(vehicle.getVehicleid());
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();

                } else if (command.equals("SpeedLimit")) {
                    // SpeedLimit opens the editor directly, without any confirmation, passing the
                    // unit serial, vehicle id and current limit.
                    context.startActivity(new Intent(context,
                            SetSpeedLimit.class)
                            .putExtra("unitId", vehicle.getSerial_no())
                            .putExtra("vehicleId", vehicle.getVehicleid())
                            .putExtra("SpeedLimit", vehicle.getOverspeed()));
                }else if((command.equals("arm") || command.equals("disarm")) && vehicle.getArmDisarm().equals("false") && !MainActivity.Permission.contains("all")){
                    if(PartnerID.equals("104")){
                        Message.PermissionDialogWithEmail(context, context.getString(R.string.not_available_msg_arm_disarm_spanish));
                    }else {
                        Message.PermissionDialog(context, context.getString(R.string.not_available_msg_arm_disarm));
                    }
                }else  if (command.equals("activate") && vehicle.getSvrpermission().equals("false") && !MainActivity.Permission.contains("all")) {
                    if(PartnerID.equals("104")){
                        Message.PermissionDialogWithEmail(context, context.getString(R.string.not_available_msg_svr_spanish));
                    }else {
                        Message.PermissionDialog(context, context.getString(R.string.not_available_msg_svr));
                    }
                }
                else{
                    // While a trip runs, tapping its own vehicle reopens MapTrip with no
                    // confirmation, and any other vehicle gets the cant_start_trip alert. With no
                    // trip running, the usual confirmation popup is shown.
                    if (command.equals("Trip")) {
                        if (TripService.IsTripStarted) {
                            if (TripService.IsTripStarted && vehicle.getSerial_no().equals(TripService.TripUnitId))
                                context.startActivity(new Intent(context, MapTrip.class)
                                        .putExtra("unitId", vehicle.getSerial_no())
                                        .putExtra("vehicleId", vehicle.getVehicleid())
                                        .putExtra("vehiclename", vehicle.getVehiclename())
                                        .putExtra("platenumber", vehicle.getPlateNumber()));
                            else {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setIcon(R.mipmap.icon);
                                dialog.setTitle("Alert");
                                dialog.setMessage(context.getResources().getString(R.string.cant_start_trip));
                                dialog.setNeutralButton(context.getResources().getString(R.string.ok), null);
                                dialog.show();
                            }
                        } else
                            showPopup(GetMessage(vehicle), vehicle);
                    } else {
                        // GetMessage runs before showPopup. For Edit it opens the editor itself
                        // and returns an empty string, which showPopup then ignores because it
                        // skips Edit.
                        showPopup(GetMessage(vehicle), vehicle);
                    }
                }
            }
        });

        return vehicleview;

    }


    @Override
    public Filter getFilter() {        //convert string to LowerCase while searching
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result list, which is the snapshot itself when the query is empty;
                // getCount and getView read from it afterwards.
                mDisplayedValues = (ArrayList<VehicleBean>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<VehicleBean> results = new ArrayList<VehicleBean>();
                // The snapshot is taken on the first search from the full list, so later searches
                // never narrow an earlier result further.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<VehicleBean>(mDisplayedValues);
                if (constraint != null && constraint.length() != 0) {
                    // Both the query and the fields are lowercased, so matching is a
                    // case-insensitive substring test; for example, the query "AB" matches the
                    // plate "XAB-12" through "xab-12".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {

                        VehicleBean item = mOriginalValues.get(i);

                        // A vehicle is kept if its name, plate, color, model, make, year, VIN or
                        // serial number contains the query. Each of these getters must return
                        // non-null, or toLowerCase throws.
                        if (item.getVehiclename().toLowerCase().contains(constraint.toString()) || item.getPlateNumber().toLowerCase().contains(constraint.toString()) || item.getColor().toLowerCase().contains(constraint.toString())
                                || item.getModel().toLowerCase().contains(constraint.toString()) || item.getMake().toLowerCase().contains(constraint.toString()) || item.getYear().toLowerCase().contains(constraint.toString())
                                || item.getVin().toLowerCase().contains(constraint.toString()) || item.getSerial_no().toLowerCase().contains(constraint.toString())) {
                            results.add(mOriginalValues.get(i));
                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                } else {
                    // A null or empty query returns the whole snapshot, restoring every vehicle.
                    oReturn.count = mOriginalValues.size();
                    oReturn.values = mOriginalValues;
                }
                return oReturn;
            }
        };
    }

    /**
     * Asks for confirmation with the given prompt followed by the vehicle name, and on OK routes
     * by command. It does nothing for Edit, because GetMessage has already opened the editor in
     * that case.
     */
    public void showPopup(String warningMessage, final VehicleBean vehicle) {
        if (!command.equals("Edit")) {
            AlertDialog.Builder alert_box = new AlertDialog.Builder(
                    context);
            alert_box.setIcon(R.mipmap.icon);
            alert_box.setTitle(context.getResources().getString(R.string.confirmation));
            alert_box.setMessage(warningMessage + " " + vehicle.getVehiclename());
            alert_box.setPositiveButton(
                    context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // These three commands only open MapSVR with the vehicle name and the
                            // command; nothing is sent from here.
                            if (command.equals("activate")
                                    || command.equals("view")
                                    || command.equals("deactivate")) {
                                context.startActivity(new Intent(context,
                                        MapSVR.class).putExtra("vehicle_name",
                                        vehicle.getVehiclename())
                                        .putExtra("command", command));
                            } else {
                                if (command.equals("Trip")) {
                                    context.startActivity(new Intent(context, MapTrip.class)
                                            .putExtra("unitId", vehicle.getSerial_no())
                                            .putExtra("vehicleId", vehicle.getVehicleid())
                                            .putExtra("vehiclename", vehicle.getVehiclename())
                                            .putExtra("platenumber", vehicle.getPlateNumber()));
                                } else if (command.equals("ViewTrip")) {
                                    context.startActivity(new Intent(context,
                                            ViewTrip.class).putExtra("location_path",
                                            vehicle.getLocationPath()));
                                } else {
                                    // Partner id and username are read again from preferences here
                                    // to build the request query.
                                    SharedPreferences sp = context
                                            .getSharedPreferences(
                                                    Constants.PREF,
                                                    Context.MODE_PRIVATE);
                                    String partnerid = sp.getString(
                                            Constants.PARTNERID, "");
                                    String Id = sp.getString(
                                            Constants.USERNAME, "");
                                    // An empty command only views: it opens MapActivity and sends
                                    // no request.
                                    if (command.equals("")) {

                                        context.startActivity(new Intent(
                                                context, MapActivity.class)
                                                .putExtra(
                                                        "vehicle_name",
                                                        vehicle.getVehiclename())
                                                .putExtra(
                                                        "command",
                                                        command));
                                    } else {

                                        if (command.equals("arm") || command.equals("disarm")) {

                                            // Arm and disarm use their own endpoint. The command
                                            // goes in as the armdisarm value and the username as
                                            // username. Every other command goes to the generic
                                            // endpoint as commandname, with the username as ID.
                                            String url = Constants.BASEIP + "SendArmDisarmcommand.aspx?vehicleid="
                                                    + vehicle.getVehicleid() + "&commandname=1&username=" + Id
                                                    + "&armdisarm=" + command + "&partnerid=" + partnerid + "&app=sekurit&appfrom=sekurit";
                                            new SendCommandTask(vehicle.getVehiclename()).execute(url);

                                        } else {

                                            String url = Constants.BASEIP + "sendcommand.aspx?vehicleid="
                                                    + vehicle.getVehicleid() + "&commandname="
                                                    + command + "&partnerid=" + partnerid + "&ID="
                                                    + Id + "&app=sekurit&appfrom=sekurit";

                                            new SendCommandTask(vehicle.getVehiclename())
                                                    .execute(url);
                                        }
                                    }
                                }
                            }
                        }
                    });
            // Cancel only closes the dialog; nothing is sent or opened.
            alert_box.setNegativeButton(
                    context.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
            alert_box.show();
        }
    }

    /**
     * Maps the command to its confirmation prompt, and "view" shares the history prompt with the
     * empty command. A command not listed gives an empty string. Edit instead starts VehcileEditor
     * with all the vehicle's fields and returns an empty string.
     */
    public String GetMessage(VehicleBean vehicle) {
        String Message = "";
        if (command.equals("") || command.equals("view"))
            Message += context.getResources().getString(R.string.popup_history);
        else if (command.equals("activate"))
            Message += context.getResources().getString(R.string.popup_activate);
        else if (command.equals("deactivate"))
            Message += context.getResources().getString(R.string.popup_deactivate);
        else if (command.equals("obd"))
            Message += context.getResources().getString(R.string.popup_obd_history);
        else if (command.equals("StandardImmobilizerOn"))
            Message += context.getResources().getString(R.string.popup_starter_enable);
        else if (command.equals("StandardImmobilizerOff"))
            Message += context.getResources().getString(R.string.popup_starter_disable);
        else if (command.equals("Track"))
            Message += context.getResources().getString(R.string.popup_locate);
        else if (command.equals("arm"))
            Message += context.getResources().getString(R.string.popup_arm);
        else if (command.equals("disarm"))
            Message += context.getResources().getString(R.string.popup_disarm);
        else if (command.equals("Edit")) {
            context.startActivity(new Intent(context, VehcileEditor.class)
                    .putExtra("VehicleID", vehicle.getVehicleid())
                    .putExtra("Mode", "edit")
                    .putExtra("SerialNo", vehicle.getSerial_no())
                    .putExtra("vehicleName", vehicle.getVehiclename())
                    .putExtra("PlateNumber", vehicle.getPlateNumber())
                    .putExtra("VIN", vehicle.getVin())
                    .putExtra("Year", vehicle.getYear())
                    .putExtra("Make", vehicle.getMake())
                    .putExtra("Model", vehicle.getModel())
                    .putExtra("Colors", vehicle.getColor())
                    .putExtra("Timezone", vehicle.getTimezone())
                    .putExtra("InstallationType", vehicle.getInstallationType())
                    .putExtra("SVR", vehicle.getSVR())
                    .putExtra("staterrelay", vehicle.getStarterRelay())
                    .putExtra("TypeId", vehicle.getTypeId())
                    .putExtra("SpeedLimit", vehicle.getOverspeed())
                    .putExtra("vibration_level", vehicle.getVibrationLevel())
                    .putExtra("autoarm", vehicle.getAutoArm()));
        } else if (command.equals("Trip"))
            Message += context.getResources().getString(R.string.popup_trip);
        else if (command.equals("ViewTrip"))
            Message += context.getResources().getString(R.string.popup_view_trip);

        return Message;
    }

    /**
     * Shows the result of a sent command. OK opens MapActivity for the vehicle with this adapter's
     * command. Nothing is shown while the host activity is finishing, and the cast requires con to
     * be an Activity.
     */
    public void showDialog(final Context con, final String VehicleName, String message) {
        if (!((Activity) con).isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle(con.getResources().getString(R.string.app_name));
            builder.setIcon(R.mipmap.icon);
            builder.setMessage(message);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            con.startActivity(new Intent(con,
                                    MapActivity.class).putExtra("command", command).putExtra("vehicle_name", VehicleName));
                        }
                    });
            // Not cancelable, so the user can leave the dialog only through OK and always lands on
            // the map.
            builder.setCancelable(false);
            AlertDialog alert = builder.show();
            // The message view is looked up after show, when the dialog's views exist, and is then
            // centered.
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            alert.show();
        }
    }

    /**
     * Sends the panic start or stop request for the vehicle id passed to execute, with a spinner
     * shown while it runs. ispanic holds the vehicle's panic state at the moment of the tap.
     */
    class SendCommandObdTask extends AsyncTask<String, String, String> {
        ProgressDialog pdlg;
        String ispanic = "";

        SendCommandObdTask(String ispanic) {
            this.ispanic = ispanic;
        }

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(context);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Sending Command...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            SharedPreferences sp = context.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
            String partnerid = sp.getString(Constants.PARTNERID, "");
            String Id = sp.getString(Constants.USERNAME, "");
            // Defaults to the start endpoint. A current state of "Enable" switches to the stop
            // endpoint with the same query parameters.
            url = Constants.BASEIP + "panicbutton.aspx?vehicleid=" + params[0] + "&commandname=StandardImmobilizerOff&partnerid=" + partnerid + "&ID=" + Id + "&app=sekuritobd&appfrom=elmenia";
            if (ispanic.equals("Enable")) {
                url = Constants.BASEIP + "stoppanic.aspx?vehicleid=" + params[0] + "&commandname=StandardImmobilizerOff&partnerid=" + partnerid + "&ID=" + Id + "&app=sekuritobd&appfrom=elmenia";
            }
            Log.d("Send Command URL", url);
            return HttpManager.getData(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The spinner is closed first, so it ends on both failure and success.
                pdlg.cancel();
                if (HttpManager.failed(result)) {
                    Toast.makeText(context, "Command has not been sent!\nPlease try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String message = "Start Panic Command has been sent Successfully.\nSiren will start in few second.";
                if (ispanic.equals("Enable")) {
                    message = "Stop Panic Command has been sent Successfully.\nSiren will stop in few second.";
                }
                // OK on the success dialog finishes the host activity, so context must be an
                // Activity. Any exception in this block is reported by a toast through
                // FacebookSdk's application context instead of context.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } catch (Exception e) {
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs a command URL that showPopup has already built and reports the outcome for VehicleName.
     * The success text depends on the adapter's command.
     */
    class SendCommandTask extends AsyncTask<String, String, String> {
        ProgressDialog pdlg;
        String VehicleName;

        public SendCommandTask(String VehicleName) {
            this.VehicleName = VehicleName;
        }

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(context);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Sending Command...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The outcome is held back for 3000 ms after the response, so the spinner stays up
                // for at least three more seconds before it closes and the result dialog or toast
                // appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pdlg.cancel();
                        if (HttpManager.failed(result)) {
                            Toast.makeText(context, "Command has not been sent!\nPlease try again.", Toast.LENGTH_SHORT).show();
                        } else if (command.equals("Track")) {
                            showDialog(context, VehicleName, "Command has been sent!\nPlease wait, latest location will be updated within few minutes .");
                        } else if (command.equals("StandardImmobilizerOn")) {

                            showDialog(context, VehicleName, "Command has been sent!\nPlease wait, vehicle will be ENABLED in 2 minutes.");
                        } else if (command.equals("StandardImmobilizerOff")) {
                            showDialog(context, VehicleName, "Command has been sent!\nPlease wait, vehicle will be DISABLED in 2 minutes.");

                        } else {
                            // Any other command builds its state word from the command itself; for
                            // example, "arm" gives "ARMED" and "disarm" gives "DISARMED".
                            showDialog(context, VehicleName, "Command has been sent!\nPlease wait, vehicle will be " + command.toUpperCase() + "ED in 2 minutes.");
                        }
                    }
                }, 3000);
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
