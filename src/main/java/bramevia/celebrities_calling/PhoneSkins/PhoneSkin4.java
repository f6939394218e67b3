/*
 * Shows a fake incoming-call screen over the lock screen for the caller name and number passed in
 * the intent extras, and loops the default ringtone. A CallSliderView decides the outcome through
 * its end listener. onLeftEnd releases the ringtone and opens FakeCallAccept. onRightEnd posts a
 * missed-call notification, vibrates, releases the ringtone and writes a missed-call entry to the
 * call log. onPause releases the shared ringtone player and onResume builds a new one, so the
 * sound follows the screen's foreground state.
 */
package bramevia.celebrities_calling.PhoneSkins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import bramevia.celebrities_calling.CallSliderView;
import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.R;

public class PhoneSkin4 extends Activity {
	
	String fakeNumber, fakeName;
	Button skinButton;
	/**
	 * Replaced on each onResume and released on each onPause; both slider callbacks also release
	 * it before closing the screen.
	 */
	private MediaPlayer ringtonePlayer;
	AudioManager audioManager;
	private String networkOperator;
	/**
	 * Vibration timing in milliseconds, alternating off and on: start at once, buzz 200, pause
	 * 200, buzz 300.
	 */
	private long[] vibratePattern = { 0, 200, 200, 300 };

	/**
	 * Back closes the ringing screen with no notification or call-log entry; onPause then releases
	 * the ringtone.
	 */
	@Override
	public void onBackPressed()
	{
	super.onBackPressed();
	finish();

	}
	/**
	 * Reads fakeName and fakeNumber, so it must run after onCreate has filled them. Notification
	 * id 1 replaces any earlier missed-call notification with that id, and tapping it opens the
	 * call-log list.
	 */
	@SuppressWarnings("deprecation")
	private void showMissedCallNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://call_log/calls"));
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setSmallIcon(R.mipmap.miss_call)
				.setContentTitle("Missed call").setContentText(fakeName+" "+fakeNumber)
				.setTicker("Missed call").setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setVibrate(vibratePattern);

		builder.setSound(alarmSound);

		notificationManager.notify(1, builder.build());

	}
	/**
	 * null is returned when the intent has no extras or lacks the "myfakenumber" key.
	 */
	private String getFakeNumber() {

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			return extras.getString("myfakenumber");
		} else
			return null;
	}
	
	private String getFakeName() {

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			return extras.getString("myfakename");

		} else
			return null;
	}
	
	@SuppressLint("Wakelock")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake_ringing);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Puts the window above the lock screen, dismisses a non-secure keyguard, turns the
		// display on and keeps it on while visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView chosenFakeName, chosenFakeNumber;
		chosenFakeName = (TextView) findViewById(R.id.chosenfakename);
		chosenFakeNumber = (TextView) findViewById(R.id.chosenfakenumber);
		
		
		skinButton = (Button) findViewById(R.id.skin);
		// The background must be an animation-list, since it is cast to AnimationDrawable before
		// the animation starts.
		skinButton.setBackgroundResource(R.drawable.finger_button_default);
		AnimationDrawable frameAnimation1 = (AnimationDrawable) skinButton
				.getBackground();
		frameAnimation1.start();
		
		// The layout must contain a CallSliderView under this id, or the cast fails; the listener
		// set below receives which end the user reached.
		final CallSliderView slider = (CallSliderView) findViewById(R.id.slider_view);

		TelephonyManager operator = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		networkOperator = operator.getNetworkOperatorName();
		TextView statusText = (TextView) findViewById(R.id.textView1);
		// An operator name such as "Carrier" gives "Incoming call  Carrier"; null or empty falls
		// back to "Incoming call".
		if (networkOperator != null && !networkOperator.isEmpty())
			statusText.setText("Incoming call  " + networkOperator);
		else
			statusText.setText("Incoming call");
		
		fakeNumber = getFakeNumber();
		fakeName = getFakeName();
		
		// "Sam" shows as "Sam Calling"; a missing name shows as "null Calling" because of string
		// concatenation.
		chosenFakeName.setText(fakeName + " Calling");
		chosenFakeNumber.setText(fakeNumber);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Music stream set to index 10 with no flags, so no volume panel is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
		    10, 0);
		// Errors loading or preparing the ringtone are ignored, leaving a silent but working call
		// screen.
		try {
			Uri ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtonePlayer = new MediaPlayer();
			ringtonePlayer.setDataSource(this, ringtoneUri);
			// check if ringer volume is not 0
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				// Reached only when the ring stream is not muted; a muted ringer leaves the player
				// unprepared and silent.
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
				ringtonePlayer.setLooping(true);
				ringtonePlayer.prepare();
				ringtonePlayer.start();
			}
		} catch (Exception e) {
		}
	
		
		// Left end accepts and right end rejects, and both paths finish this activity.
		slider.setSliderEndListener(new CallSliderView.SliderEndListener() {
			
			@Override
			public void onLeftEnd() {

				// The ringtone stops before the handoff; the accept screen takes its caller from
				// FakeCallReceiver's static fields rather than this activity's fields.
				ringtonePlayer.release();
				Intent acceptIntent = new Intent(getApplicationContext(),
						FakeCallAccept.class);
				acceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				acceptIntent.putExtra("myfakename", FakeCallReceiver.fakeName);
				acceptIntent.putExtra("myfakenumber", FakeCallReceiver.fakeNumber);

				startActivity(acceptIntent);

			
				finish();
			}
			
			@Override
			public void onRightEnd() {
				
				// Rejecting posts the notification, gives a 100 ms buzz and stops the ringtone
				// before closing.
				showMissedCallNotification();
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				
				
				ringtonePlayer.release();
				
				// finish only schedules the activity to close, so the call-log insert below still
				// runs within this callback.
				finish();
				
				// log the rejected call as a missed call
				ContentValues values = new ContentValues();
				// Duration 0, MISSED_TYPE and NEW 1 make this an unseen missed call; the insert
				// requires call-log write permission, or it throws SecurityException.
				values.put(CallLog.Calls.NUMBER, fakeNumber);
				values.put(CallLog.Calls.DATE, System.currentTimeMillis());
				values.put(CallLog.Calls.DURATION, 0);
				values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
				values.put(CallLog.Calls.NEW, 1);
				values.put(CallLog.Calls.CACHED_NAME, fakeName);
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
				getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
				
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ringtone whenever the screen leaves the foreground.
		ringtonePlayer.release();
		
	}

	/**
	 * Also runs straight after onCreate, so the player made there is released and replaced at
	 * once; each resume restarts the ringtone from the start if the ringer is audible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ringtonePlayer.release();
		try {
			Uri ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtonePlayer = new MediaPlayer();
			ringtonePlayer.setDataSource(this, ringtoneUri);
			// check if ringer volume is not 0
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
				ringtonePlayer.setLooping(true);
				ringtonePlayer.prepare();
				ringtonePlayer.start();
			}
		} catch (Exception e) {
		}
		
	
	}
	
}
