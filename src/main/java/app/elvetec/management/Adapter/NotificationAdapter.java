/*
 * Binds a list of NotificationModel entries to list rows and lets a tapped alert row open a map
 * screen. Each row is inflated from one layout with five text views. An entry whose type is
 * "notifications" shows only its message text, in the second view. Any other entry fills in the
 * vehicle name, registration, alert reason, time and a speed line in both km/h and mph. Alert rows
 * also carry a click listener that passes the entry's location, vehicle, time, reason, speed and
 * image URL to SimpleMap as intent extras.
 */
package app.elvetec.management.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.elvetec.management.Model.NotificationModel;
import app.elvetec.management.R;
import app.elvetec.management.SimpleMap;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor replaces this empty list with the caller's own list rather than a copy, so
     * changes the caller makes to that list appear the next time rows are drawn.
     */
    ArrayList<NotificationModel> alerts = new ArrayList<NotificationModel>();

    public NotificationAdapter(Context c, ArrayList<NotificationModel> alerts) {
        this.context = c;
        this.alerts = alerts;
    }

    public int getCount() {
        return alerts.size();
    }

    public Object getItem(int pos) {
        return alerts.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Inflates a fresh row with no parent on every call and fills it from the entry at this
     * position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vehicleview = inflater.inflate(R.layout.notification_single_view,
                null);
        final NotificationModel notificationModel = alerts.get(position);
        TextView vehicleName = (TextView) vehicleview
                .findViewById(R.id.textView1);
        TextView PlateNumber = (TextView) vehicleview
                .findViewById(R.id.textView2);
        TextView TvAlertReason = (TextView) vehicleview
                .findViewById(R.id.textView3);
        TextView TvSpeed = (TextView) vehicleview
                .findViewById(R.id.textView4);
        TextView time = (TextView) vehicleview
                .findViewById(R.id.textView5);


        // getType must be non-null here. A plain notification hides the other four views and gets
        // no click listener, so tapping it does nothing.
        if(notificationModel.getType().equals("notifications")){
            PlateNumber.setText(""+notificationModel.getMessage());

            vehicleName.setVisibility(View.GONE);
            TvAlertReason.setVisibility(View.GONE);
            TvSpeed.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }else {

            vehicleName.setText(notificationModel.getVehicleNickname());
            PlateNumber.setText(notificationModel.getVehicleRegistration());
            TvAlertReason.setText(notificationModel.getAlertreason());
            time.setText(notificationModel.getTime());
            try {
                // Speed arrives as text. It is cut to whole km/h and then converted: "100.7"
                // becomes 100, and 100 × 0.621371 = 62.1 truncates to 62, shown as "100
                // KMh/62MPH".
                float speed = Float.parseFloat(notificationModel.getSpeed());
                int int_Speed = (int) speed;
                int MPH = (int) (int_Speed * 0.621371);
                TvSpeed.setText(int_Speed + " KMh/" + MPH + "MPH");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                TvSpeed.setText("0 KMh/0 MPH");
            }


            // Only alert rows reach this point, so only they open the map when tapped.
            vehicleview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.startActivity(new Intent(context, SimpleMap.class)
                            .putExtra("latitude",
                                    notificationModel.getLatitude())
                            .putExtra("longitude",
                                    notificationModel.getLongitude())
                            .putExtra("vehicle_name",
                                    notificationModel.getVehicleNickname())
                            .putExtra("vehicle_registration",
                                    notificationModel.getVehicleRegistration())
                            .putExtra("time", notificationModel.getTime())
                            .putExtra("reason",
                                    notificationModel.getAlertreason())
                            .putExtra("speed", notificationModel.getSpeed())
                            .putExtra("image_url", notificationModel.getImageURL()));
                }
            });

        }

        return vehicleview;

    }

}
