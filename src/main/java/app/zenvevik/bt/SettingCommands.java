package app.zenvevik.bt;

import android.app.Activity;
import android.os.Bundle;

/**
 * The OBD device's setting commands: says what it is for; no setting command is known.
 */
public class SettingCommands extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obd_setting_commands);
    }
}
