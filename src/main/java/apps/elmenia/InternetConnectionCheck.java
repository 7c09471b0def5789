/*
 * Forwards connectivity checks to Login.isOnLine.
 */
package apps.elmenia;

import android.content.Context;

public class InternetConnectionCheck {

	public static boolean isOnLine(Context context) {
		return Login.isOnLine(context);
	}
}
