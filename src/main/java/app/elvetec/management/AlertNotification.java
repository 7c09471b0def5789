/*
 * Shows one alert that arrives as a JSON string in the "msg" intent extra. The eight values are
 * read into the activity's string fields, four go straight into text views, and speed is shown in
 * both km/h and mph. The view-map button passes all eight values as extras to SimpleMap and closes
 * this screen, while cancel only closes it. If the text is not valid JSON or a key is absent, the
 * JSONException is caught and printed before the listeners are attached, so neither button does
 * anything and the views keep their layout text.
 */
package app.elvetec.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertNotification extends Activity {
    String VehicleName = "";
    String VehicleRegistration = "";
    String Time = "";
    String Alertreason = "";
    String Speed = "";
    String ImageURL = "";
    String latitude = "";
    String longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_notification);

        String msg = getIntent().getStringExtra("msg");
        try {
            JSONObject jsonObject = new JSONObject(msg);
            VehicleName = jsonObject.getString("VehicleNickname");
            VehicleRegistration = jsonObject.getString("VehicleRegistration");
            Alertreason = jsonObject.getString("Alertreason");
            Speed = jsonObject.getString("Speed");
            Time = jsonObject.getString("Time");
            ImageURL = jsonObject.getString("imageurl");
            latitude = jsonObject.getString("latitude");
            longitude = jsonObject.getString("longitude");

            ((TextView) findViewById(R.id.vehicle_name)).setText(VehicleName + "");
            ((TextView) findViewById(R.id.vehicle_reg)).setText(VehicleRegistration + "");
            ((TextView) findViewById(R.id.reason)).setText(Alertreason + "");
            ((TextView) findViewById(R.id.time)).setText(Time + "");
            // Speed is parsed only when it is plain digits with an optional decimal part, and is
            // then truncated to whole km/h; any other text, such as an empty or negative value,
            // shows as 0. For example "72.9" gives 72.
            int kmh = Speed.matches("\\d+(\\.\\d+)?") ? (int) Float.parseFloat(Speed) : 0;
            // Continuing the example, 72 km/h times 0.621371 is 44.74, which the cast below shows
            // as 44 MPH.
            double mph = kmh * 0.621371;
            String s = kmh + " KMh" + "/" + (int) mph + "MPH";
            ((TextView) findViewById(R.id.speed)).setText(s);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.view_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), SimpleMap.class).putExtra
                            ("latitude", latitude).putExtra("longitude", longitude).putExtra
                            ("vehicle_name", VehicleName).putExtra("vehicle_registration", VehicleRegistration)
                            .putExtra("time", Time).putExtra("reason", Alertreason).putExtra
                                    ("speed", Speed).putExtra("image_url", ImageURL));
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
