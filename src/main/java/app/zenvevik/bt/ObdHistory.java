/*
 * Adds an ErrorHistory as the whole content on first creation only. After a recreation the
 * fragment manager restores the existing one, so no second copy is stacked.
 */
package app.zenvevik.bt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The fault-code history screen: hosts the ErrorHistory fragment.
 */
public class ObdHistory extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ErrorHistory()).commit();
        }
    }
}
