/*
 * Static helpers that show alert dialogs, long toasts and one shared progress dialog. Callers pair
 * startProgress with stopProgress.
 */
package apps.elmenia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The dialogs, toasts and the progress indicator that every part of the app shows.
 */
public class Message {

	/**
	 * Only one progress dialog is tracked at a time, and the field holds it between the start and
	 * stop calls.
	 */
	private static ProgressDialog progress;

	public static void startProgress(Context context) {
		// Dismisses any earlier dialog first, so a second start call never leaves an untracked
		// dialog on screen.
		stopProgress();
		progress = new ProgressDialog(context);
		progress.setMessage("Please wait...");
		progress.setCancelable(false);
		progress.show();
	}

	public static void stopProgress() {
		try {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
		} catch (Exception e) {
			// the screen that showed it is already gone
		}
		// Cleared even when dismiss threw, so the next stopProgress call does nothing.
		progress = null;
	}

	public static void showDialog(Context context, String message) {
		customiseAlert(context, "Message", message);
	}

	public static void customiseAlert(Context context, String title, String message) {
		// A null button listener means OK only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void dataNotFoundAlert(Context context) {
		customiseAlert(context, "Message", "Data Not Found");
	}

	public static void parsingAlert(Context context) {
		customiseAlert(context, "Error", "Server not responding, please try again");
	}

	public static void message(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void PermissionDialog(Context context, String message) {
		customiseAlert(context, "Permission", message);
	}

	/** The permission message with a button that writes an e-mail to ask for the right. */
	public static void PermissionDialogWithEmail(final Context context, final String message) {
		new AlertDialog.Builder(context).setTitle("Permission").setMessage(message)
				.setPositiveButton("Email", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A mailto: URI with no address leaves the user to choose the recipient,
						// and the message becomes the body.
						Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
						email.putExtra(Intent.EXTRA_TEXT, message);
						// When no app handles mailto, the tap does nothing instead of throwing
						// ActivityNotFoundException.
						if (email.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(email);
						}
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
