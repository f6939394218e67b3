/*
 * Shows a fake incoming-call screen over the lock screen with a caller photo, plus a name and
 * number taken from the intent extras, and loops the default ringtone. Touch listeners on the
 * answer and reject buttons swap each button for its icon on press and act on release. Answer
 * stops the ringtone and opens FakeCallAccept. Reject posts a missed-call notification, vibrates,
 * logs a missed call and stops the ringtone. onPause releases the shared ringtone player and
 * onResume recreates it, so sound plays only while the screen is in the foreground.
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
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.R;
import bramevia.celebrities_calling.activity.MainFragment;

public class PhoneSkin5 extends Activity {

	String fakeNumber, fakeName;
	Button skinButton, sliderButton, skinButton1, answerButton, rejectButton;
	ImageView photoView, rejectIcon, answerIcon;
	/**
	 * Released in onPause, recreated in onResume, and released by both button paths before the
	 * activity finishes.
	 */
	private MediaPlayer ringtonePlayer;
	AudioManager audioManager;
	/**
	 * Fetched once in onCreate and reused by the reject listener for its 100 ms buzz.
	 */
	Vibrator vibrator;
	private String networkOperator;
	/**
	 * Notification vibration in milliseconds, alternating off and on: 0 wait, 200 buzz, 200 pause,
	 * 300 buzz.
	 */
	private long[] vibratePattern = { 0, 200, 200, 300 };

	/**
	 * null when the intent has no extras or the "myfakenumber" key is absent.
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

	/**
	 * Uses the fakeName and fakeNumber set in onCreate; a null value appears as "null" in the
	 * text. Id 1 makes each new notification replace the previous one, and auto-cancel clears it
	 * when tapped.
	 */
	@SuppressWarnings("deprecation")
	private void showMissedCallNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://call_log/calls"));
		// Request code 0 plus FLAG_UPDATE_CURRENT reuses a matching pending intent; a tap opens
		// the call-log list.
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
	 * Back closes the screen without logging or notifying; onPause then releases the ringtone.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@SuppressLint("Wakelock")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samsung1_fake_ringing);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Shows the screen over the lock screen, dismisses a non-secure keyguard, wakes the
		// display and keeps it on.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TextView chosenFakeName, chosenFakeNumber;
		chosenFakeName = (TextView) findViewById(R.id.chosenfakename);
		chosenFakeNumber = (TextView) findViewById(R.id.chosenfakenumber);
		photoView = (ImageView) findViewById(R.id.photoview);
		sliderButton = (Button) findViewById(R.id.slider);
		skinButton = (Button) findViewById(R.id.skin);
		skinButton1 = (Button) findViewById(R.id.skin1);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// A default icon is used when no cropped bitmap exists; otherwise the image comes from
		// MainFragment's static selectedBitmap.
		if (MainFragment.croppedBitmap == null) {
			Drawable drawable = getResources().getDrawable(
					R.mipmap.person_icon);
			photoView.setImageDrawable(drawable);
		} else {
			photoView.setImageBitmap(MainFragment.selectedBitmap);
		}

		TelephonyManager operator = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		networkOperator = operator.getNetworkOperatorName();
		TextView statusText = (TextView) findViewById(R.id.textView1);
		// "Carrier" gives "Incoming call  Carrier"; a null or empty operator name leaves "Incoming
		// call".
		if (networkOperator != null && !networkOperator.isEmpty())
			statusText.setText("Incoming call  " + networkOperator);
		else
			statusText.setText("Incoming call");

		fakeNumber = getFakeNumber();
		fakeName = getFakeName();

		// A null name is shown as "null Calling" because of string concatenation.
		chosenFakeName.setText(fakeName + " Calling");
		chosenFakeNumber.setText(fakeNumber);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Music stream forced to index 10, with flags 0 so no volume UI appears.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
		    10, 0);
		// Any error setting up the ringtone is dropped, and the screen continues silently.
		try {
			Uri ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtonePlayer = new MediaPlayer();
			ringtonePlayer.setDataSource(this, ringtoneUri);
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				// Prepared and started only when the ring stream is audible; a muted ringer leaves
				// the player idle.
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
				ringtonePlayer.setLooping(true);
				ringtonePlayer.prepare();
				ringtonePlayer.start();
			}
		} catch (Exception e) {
		}

		answerButton = (Button) findViewById(R.id.answercall);
		rejectButton = (Button) findViewById(R.id.rejectcall);
		rejectIcon = (ImageView) findViewById(R.id.rejectcall1);
		answerIcon = (ImageView) findViewById(R.id.answercall1);

		// Returning false lets the clickable Button consume ACTION_DOWN itself, which keeps the
		// following ACTION_UP coming to this listener.
		answerButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// GONE removes the animated hints from layout, while INVISIBLE keeps the
					// pressed button's space so its icon takes its place without moving anything.
					skinButton1.setVisibility(View.GONE);
					skinButton.setVisibility(View.GONE);
					answerButton.setVisibility(View.INVISIBLE);
					answerIcon.setVisibility(View.VISIBLE);

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// The ringtone stops first; the accept screen reads its caller from
					// FakeCallReceiver's static fields, not this activity's fields.
					ringtonePlayer.release();
					Intent acceptIntent = new Intent(getApplicationContext(),
							FakeCallAccept.class);
					acceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					acceptIntent.putExtra("myfakename", FakeCallReceiver.fakeName);
					acceptIntent.putExtra("myfakenumber", FakeCallReceiver.fakeNumber);
					startActivity(acceptIntent);

					finish();

				}

				return false;
			}
		});

		rejectButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					skinButton1.setVisibility(View.GONE);
					skinButton.setVisibility(View.GONE);
					rejectButton.setVisibility(View.INVISIBLE);
					rejectIcon.setVisibility(View.VISIBLE);

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// The reject sequence runs on release: the notification first, then a 100 ms
					// vibration, the call-log row, and finally the ringtone release before finish.
					showMissedCallNotification();
					vibrator.vibrate(100);
					// log the rejected call as a missed call
					ContentValues values = new ContentValues();
					// Duration 0, MISSED_TYPE and NEW 1 mark the entry as an unseen missed call;
					// writing it needs call-log write permission, or the insert throws
					// SecurityException.
					values.put(CallLog.Calls.NUMBER, fakeNumber);
					values.put(
							CallLog.Calls.DATE,
							System.currentTimeMillis());
					values.put(
						CallLog.Calls.DURATION,
							0);
					values.put(
						CallLog.Calls.TYPE,
							CallLog.Calls.MISSED_TYPE);
					values.put(
						CallLog.Calls.NEW,
							1);
					values.put(CallLog.Calls.CACHED_NAME, fakeName);
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
					values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
					getContentResolver().insert(
							CallLog.Calls.CONTENT_URI, values);
					ringtonePlayer.release();
					finish();

				}

				return false;
			}
		});

	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops the looping ringtone whenever the activity leaves the foreground.
		ringtonePlayer.release();

	}

	/**
	 * Also runs right after onCreate, so the player made there is released and replaced
	 * immediately; every resume restarts the ringtone from the start when the ringer is not muted.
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
