/*
 * Reads this app's own package record from the package manager when the screen is created and
 * writes its label and versionName into the two text views of activity_information. The layout
 * must be set first, or findViewById finds neither view.
 */
package app.elvetec.management;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name and version as the package manager reports them.
 */
public class Information extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.app_title)).setText(info.applicationInfo.loadLabel(packageManager));
            ((TextView) findViewById(R.id.version)).setText("Version " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException both text views keep whatever the layout gave them, and
            // only the stack trace is printed.
            e.printStackTrace();
        }
    }
}
