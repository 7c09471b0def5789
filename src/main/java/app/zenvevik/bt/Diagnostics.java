package app.zenvevik.bt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Reads the fault codes on demand: goes back to Home, which sends the fault-code command to the
 * connected OBD device and shows the codes it reports.
 */
public class Diagnostics extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obd_diagnostics);

        findViewById(R.id.read_fault_codes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Diagnostics.this, Home.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(Home.READ_FAULT_CODES, true));
                finish();
            }
        });
    }
}
