package app.zenvevik.bt;

import android.app.Activity;
import android.os.Bundle;

/**
 * Calibration of the OBD device: says what it is for; no calibration command is known.
 */
public class Calibration extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obd_calibration);
    }
}
