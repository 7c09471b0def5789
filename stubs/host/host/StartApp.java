/*
 * The app's host here: Robolectric stands in for the Android device. This starts the backend
 * stand-in, opens the two launcher screens (app.elvetec.management.Splash and apps.elmenia.Login)
 * with the app's permissions granted, follows the screens they open, and prints what each shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.TimeUnit;

import backend.Backend;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Env.backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
        for (Class<? extends Activity> launcher : new Class[] {app.elvetec.management.Splash.class, apps.elmenia.Login.class}) {
            Intent next = new Intent(app, launcher).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (int hop = 0; hop < 3 && next != null; hop++) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                Env.await(() -> true);
                System.out.println("== " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
                System.out.print(Env.texts(activity).replaceAll("(?m)^", "   "));
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        backend.stop();
    }
}
