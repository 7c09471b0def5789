/*
 * Drives a footer bar of tappable labels inside the given activity: the constructor finds the
 * footer views, wires every label to one click handler, and collapses the upper row if it is
 * showing. When InternetConnectionCheck reports the device online, most taps start another screen,
 * passing either a "Command" extra or the origin "tracking", and then finish the current activity.
 * The "more" label instead toggles an upper row of four labels, sliding it in or out with
 * animations, and blinks while the row is closed. The visibility of linear_layout_upper is the
 * shared state that decides which way the toggle goes.
 */
package apps.elmenia.tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.elmenia.ChangePassword;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.R;
import apps.elmenia.SVR;
import apps.elmenia.UpdateProfile;
import apps.elmenia.contract.ContractHome;

/**
 * Every lookup goes through activity.findViewById, so an instance must be built after the
 * activity's setContentView, as MapHistory does.
 */
public class BottomBarTrack implements View.OnClickListener {

	public Activity activity;
	TextView textview_locate, textview_history, textview_update_profile,
			textview_change_password, textview_starter_disable, textview_more,
			textview_starter_enable, textview_svr, textview_track_vehicle,
			textview_contract;
	/**
	 * Reused by each navigation case in onClick; only the most recently built intent is kept.
	 */
	Intent intent;
	LinearLayout linear_layout_bottom, linear_layout_upper;

	/**
	 * Order matters: views must be found before listeners are attached, and close() reads the
	 * visibility of linear_layout_upper, which only exists after the lookup.
	 */
	public BottomBarTrack(Activity context) {
		this.activity = context;
		initializationOfLayoutView();
		setListenerOnView();
		close();
	}

	private void initializationOfLayoutView() {
		// If the activity's layout lacks footerView_track, view is null and the next line throws a
		// NullPointerException.
		View view = activity.findViewById(R.id.footerView_track);
		view.setVisibility(View.VISIBLE);
		textview_starter_enable = (TextView) view
				.findViewById(R.id.textview_layout_starter_enable);
		textview_starter_disable = (TextView) view
				.findViewById(R.id.textview_layout_starter_disable);
		textview_svr = (TextView) view.findViewById(R.id.textview__layout_svr);
		textview_update_profile = (TextView) view
				.findViewById(R.id.textview_layout_update_profile);
		textview_change_password = (TextView) view
				.findViewById(R.id.textview_layout_change_password);
		textview_history = (TextView) view
				.findViewById(R.id.textview_layout_history);
		textview_locate = (TextView) view
				.findViewById(R.id.textview_layout_locate);
		textview_more = (TextView) view.findViewById(R.id.textview_layout_more);
		textview_track_vehicle = (TextView) view
				.findViewById(R.id.textview_layout_track_vehicle);
		textview_contract = (TextView) view
				.findViewById(R.id.textview_layout_contract);
		linear_layout_bottom = (LinearLayout) view
				.findViewById(R.id.linear_layout__layout_bottom);
		linear_layout_upper = (LinearLayout) view
				.findViewById(R.id.linear_layout_layout_upper);
		// Starts the "more" label blinking at once; show_move clears this animation, and the
		// collapse paths start it again.
		blink();
	}

	/**
	 * Loads a fresh animation on each call and applies it to the "more" label only.
	 */
	public void blink() {
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);
		textview_more.startAnimation(anim);
	}

	/**
	 * Clears the blink, then plays one shared show_move animation on the row and on each of its
	 * four labels. The caller makes the labels visible first, as onClick does with
	 * visibleContentInLayout.
	 */
	public void show_move() {
		Animation in = AnimationUtils.loadAnimation(activity, R.anim.show_move);
		textview_more.clearAnimation();
		linear_layout_upper.setVisibility(View.VISIBLE);
		linear_layout_upper.startAnimation(in);
		textview_locate.startAnimation(in);
		textview_history.startAnimation(in);
		textview_track_vehicle.startAnimation(in);
		textview_contract.startAnimation(in);
	}

	public void hide_move() {
		Animation in = AnimationUtils.loadAnimation(activity, R.anim.hide_move);
		// The row stays VISIBLE so the slide-out can be seen; the actual hiding is done later by
		// invisibleContentInLayout, posted with a delay from onClick or close().
		linear_layout_upper.setVisibility(View.VISIBLE);
		linear_layout_upper.startAnimation(in);
		textview_locate.startAnimation(in);
		textview_history.startAnimation(in);
		textview_track_vehicle.startAnimation(in);
		textview_contract.startAnimation(in);
	}

	private void setListenerOnView() {
		textview_starter_enable.setOnClickListener(this);
		textview_starter_disable.setOnClickListener(this);
		textview_svr.setOnClickListener(this);
		textview_update_profile.setOnClickListener(this);
		textview_change_password.setOnClickListener(this);
		textview_history.setOnClickListener(this);
		textview_locate.setOnClickListener(this);
		textview_more.setOnClickListener(this);
		textview_track_vehicle.setOnClickListener(this);
		textview_contract.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When offline, a tap does nothing at all: no navigation, and no toggle of the upper row.
		if (InternetConnectionCheck.isOnLine(activity)) {
			switch (v.getId()) {
			// The starter, locate, history and track-vehicle labels all open VehicleList and
			// differ only in the "Command" extra. FLAG_ACTIVITY_CLEAR_TOP drops activities above
			// an existing VehicleList, and finish() closes the current screen.
			case R.id.textview_layout_starter_enable:
				intent = new Intent(activity, VehicleList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Command", "StandardImmobilizerOn");
				activity.startActivity(intent);
				activity.finish();
				break;
			case R.id.textview_layout_starter_disable:
				intent = new Intent(activity, VehicleList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Command", "StandardImmobilizerOff");
				activity.startActivity(intent);
				activity.finish();
				break;
			// Unlike the other targets, SVR is started without FLAG_ACTIVITY_CLEAR_TOP.
			case R.id.textview__layout_svr:
				activity.startActivity(new Intent(activity, SVR.class).putExtra(
						"from", "tracking"));
				activity.finish();
				break;
			case R.id.textview_layout_update_profile:
				intent = new Intent(activity, UpdateProfile.class);
				intent.putExtra("from", "tracking");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			case R.id.textview_layout_change_password:
				intent = new Intent(activity, ChangePassword.class);
				intent.putExtra("from", "tracking");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			case R.id.textview_layout_more:
				// Example: if the row is GONE, the labels are made visible and slide in. Otherwise
				// they slide out, the blink restarts, and after 400 ms the row becomes GONE and
				// the labels INVISIBLE. The delay lets the hide animation run before the views
				// vanish.
				if (linear_layout_upper.getVisibility() == View.GONE) {
					visibleContentInLayout();
					show_move();
				} else {
					hide_move();
					blink();
					// A Handler made on the UI thread binds to its Looper, so the runnable also
					// runs on the UI thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							invisibleContentInLayout();
						}
					}, 400);
				}
				break;

			case R.id.textview_layout_locate:
				intent = new Intent(activity, VehicleList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Command", "Track");
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.textview_layout_history:
				intent = new Intent(activity, VehicleList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Command", "History");
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.textview_layout_track_vehicle:
				intent = new Intent(activity, VehicleList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Command", "Track_Vehicle");
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.textview_layout_contract:
				// ContractHome is the only target started without an extra.
				intent = new Intent(activity, ContractHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	private void close() {
		// Acts only when the row is showing, so on a layout where it starts GONE nothing happens.
		// The delay here is 500 ms, against 400 ms in onClick.
		if (linear_layout_upper.getVisibility() == View.VISIBLE) {
			hide_move();
			blink();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					invisibleContentInLayout();
				}
			}, 500);
		}

	}

	private void invisibleContentInLayout() {

		// The row goes GONE so it takes no space, while its labels go INVISIBLE. The toggle in
		// onClick checks only the row's state.
		linear_layout_upper.setVisibility(View.GONE);
		textview_history.setVisibility(View.INVISIBLE);
		textview_locate.setVisibility(View.INVISIBLE);
		textview_track_vehicle.setVisibility(View.INVISIBLE);
		textview_contract.setVisibility(View.INVISIBLE);
	}

	private void visibleContentInLayout() {

		linear_layout_upper.setVisibility(View.VISIBLE);
		textview_history.setVisibility(View.VISIBLE);
		textview_locate.setVisibility(View.VISIBLE);
		textview_track_vehicle.setVisibility(View.VISIBLE);
		textview_contract.setVisibility(View.VISIBLE);
	}

}
