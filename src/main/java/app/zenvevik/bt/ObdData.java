/*
 * Adds an ObdDataGauge as the whole content on first creation only. After a recreation the
 * fragment manager restores the existing one, so no second gauge is stacked.
 */
package app.zenvevik.bt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The live data screen: hosts the ObdDataGauge fragment.
 */
public class ObdData extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ObdDataGauge()).commit();
        }
    }
}
