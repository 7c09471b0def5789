package app.zenvevik.bt;

import android.app.Activity;
import android.content.Intent;

public class CommonUtilities {

    /**
     * Opens the screen that works with the vehicle's OBD device.
     */
    public void CheckIgnition(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
