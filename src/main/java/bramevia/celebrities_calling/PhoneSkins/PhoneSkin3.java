/*
 * Shows a full-screen fake incoming-call screen over the lock screen, fills in a caller name and
 * number from the launching intent's extras, and loops the default ringtone. onCreate builds the
 * screen, starts three frame animations and sets up two touch listeners. Releasing the answer
 * button hands the caller to FakeCallAccept. Releasing the reject button posts a missed-call
 * notification, vibrates briefly and writes a missed-call row to the system call log. The ringtone
 * player is shared state that onPause releases and onResume rebuilds, so the ringtone stops
 * whenever the screen leaves the foreground.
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

public class PhoneSkin3 extends Activity {

	/**
	 * Set in onCreate from the intent extras and read again by the reject listener and the
	 * notification; either may be null when the extras are missing.
	 */
	String fakeNumber, fakeName;
	Button skinButton, skinButton1;
	ImageView photoView, callAnimView, answerIcon, rejectIcon;
	/**
	 * Released on every onPause and replaced on every onResume, so it always refers to the player
	 * for the current foreground session.
	 */
	private MediaPlayer ringtonePlayer;
	AudioManager audioManager;
	Button answerButton, rejectButton;
	private String networkOperator;
	/**
	 * Notification vibration timing in milliseconds, alternating off and on: wait 0, vibrate 200,
	 * pause 200, vibrate 300.
	 */
	private long[] vibratePattern = { 0, 200, 200, 300 };
	
	/**
	 * Returns null both when the intent has no extras and when the extras lack the "myfakenumber"
	 * key.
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
	 * Builds its text from the current fakeName and fakeNumber, so it must run after onCreate has
	 * set them; a null field becomes the word "null" through string concatenation, e.g. a null
	 * name and the number "555" give "null 555".
	 */
	@SuppressWarnings("deprecation")
	private void showMissedCallNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://call_log/calls"));
		// Tapping the notification opens the call-log list; request code 0 with
		// FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes it rather than adding
		// a second one.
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
		// With the fixed id 1, a later rejected call replaces the earlier notification instead of
		// stacking a new one, and setAutoCancel removes it once it is tapped.
		notificationManager.notify(1, builder.build());

	}
	
	/**
	 * Back leaves without a notification or call-log entry; the ringtone still stops because
	 * finishing runs onPause, which releases the player.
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
		setContentView(R.layout.htc_fake_ringing);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Shows the window above the lock screen and dismisses a non-secure keyguard, then wakes
		// the display and keeps it on while this window is visible.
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
		skinButton = (Button) findViewById(R.id.skin);
		callAnimView = (ImageView) findViewById(R.id.call_anim);
		skinButton1 = (Button) findViewById(R.id.skin1);
		
		// Each setBackgroundResource/getBackground pair needs an animation-list resource, because
		// the background is cast to AnimationDrawable; any other drawable type would throw
		// ClassCastException here.
		callAnimView.setBackgroundResource(R.drawable.htc_call_anim);
		AnimationDrawable frameAnimation2 = (AnimationDrawable) callAnimView
				.getBackground();
		frameAnimation2.start();

		skinButton1.setBackgroundResource(R.drawable.htc_anim);
		AnimationDrawable frameAnimation1 = (AnimationDrawable) skinButton1
				.getBackground();
		frameAnimation1.start();

		skinButton.setBackgroundResource(R.drawable.htc_anim2);
		AnimationDrawable frameAnimation = (AnimationDrawable) skinButton
				.getBackground();
		frameAnimation.start();

		// Without a cropped image a default person icon is shown; otherwise the photo comes from
		// MainFragment's static selectedBitmap, so this screen depends on state held in that
		// class.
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
		// An operator name such as "Carrier" yields "Incoming call  Carrier" with two spaces; a
		// null or empty name leaves plain "Incoming call".
		if (networkOperator != null && !networkOperator.isEmpty())
			statusText.setText("Incoming call  " + networkOperator);
		else
			statusText.setText("Incoming call");
		fakeNumber = getFakeNumber();
		fakeName = getFakeName();

		chosenFakeName.setText(fakeName);
		chosenFakeNumber.setText(fakeNumber);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Sets the music stream to volume index 10 with flags 0, so no volume UI appears; the
		// ringtone itself plays on the ring stream below.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		// Any failure while loading or preparing the default ringtone is swallowed, so the call
		// screen still appears but stays silent.
		try {
			Uri ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtonePlayer = new MediaPlayer();
			ringtonePlayer.setDataSource(this, ringtoneUri);
			// check if ringer volume is not 0
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				// This branch is reached only when the ring stream is audible; otherwise the
				// player keeps its data source but is never prepared, and it is still released
				// later.
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
				ringtonePlayer.setLooping(true);
				ringtonePlayer.prepare();
				ringtonePlayer.start();
			}
		} catch (Exception e) {
		}
	
		answerButton = (Button) findViewById(R.id.answercall);
		rejectButton = (Button) findViewById(R.id.rejectcall);
		answerIcon = (ImageView) findViewById(R.id.answercall1);
		rejectIcon = (ImageView) findViewById(R.id.rejectcall1);
		
		

		// Both listeners return false, which leaves the event to the Button's own handling; a
		// clickable Button consumes ACTION_DOWN, and that is what lets the later ACTION_UP reach
		// this listener.
		answerButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// On press, the two animated hint buttons are removed from the layout with
					// GONE. The pressed button turns INVISIBLE so its space is kept, and its icon
					// appears without shifting the layout.
					skinButton1.setVisibility(View.GONE);
					skinButton.setVisibility(View.GONE);
					answerButton.setVisibility(View.INVISIBLE);
					answerIcon.setVisibility(View.VISIBLE);

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// Releasing first stops the ringtone at once. The accept screen gets its
					// caller from FakeCallReceiver's static fields, not from this activity's own
					// fakeName and fakeNumber.
					ringtonePlayer.release();
					Intent acceptIntent = new Intent(getApplicationContext(),
							FakeCallAccept.class);
					acceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					acceptIntent.putExtra("myfakename", FakeCallReceiver.fakeName);
					acceptIntent.putExtra("myfakenumber", FakeCallReceiver.fakeNumber);
					startActivity(acceptIntent);

					// Finishing removes the ringing screen, so back from the accept screen does
					// not return to it.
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

					// The notification, a 100 ms vibration and the call-log row all happen on
					// release; the ringtone is not released here but stops when finish leads to
					// onPause.
					showMissedCallNotification();
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);

					// log the rejected call as a missed call
					ContentValues values = new ContentValues();
					// Duration 0, MISSED_TYPE and NEW 1 make the system treat the row as an unseen
					// missed call; inserting into CallLog.Calls.CONTENT_URI needs the call-log
					// write permission, or the insert throws SecurityException.
					values.put(CallLog.Calls.NUMBER, fakeNumber);
					values.put(CallLog.Calls.DATE, System
							.currentTimeMillis());
					values.put(CallLog.Calls.DURATION, 0);
					values.put(CallLog.Calls.TYPE,
							CallLog.Calls.MISSED_TYPE);
					values.put(CallLog.Calls.NEW, 1);
					values.put(CallLog.Calls.CACHED_NAME, fakeName);
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
					values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
					getContentResolver().insert(
							CallLog.Calls.CONTENT_URI, values);

					finish();
				}

				return false;
			}
		});

	}


	/**
	 * Releasing here stops the looping ringtone whenever the screen leaves the foreground,
	 * including after either button calls finish.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ringtonePlayer.release();

	}

	/**
	 * onResume also runs right after onCreate, so the player created there is released at once and
	 * replaced. Each return to the foreground restarts the ringtone from the beginning, with the
	 * same ringer-volume check.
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
