/*
 * Shows a full-screen fake incoming call, in portrait and over the lock screen, with an animated
 * answer button and an animated reject button. onCreate reads the caller's name and number from
 * the launching intent's extras, fills in the labels, and starts a looping default ringtone on the
 * ring stream. onPause releases that player and onResume builds a new one, so ringtonePlayer
 * refers to the latest instance. Lifting a finger from the answer button stops the ring and hands
 * over to FakeCallAccept. Lifting from the reject button posts a missed-call notification, writes
 * a missed entry to the call log and closes the screen.
 */
package bramevia.celebrities_calling.PhoneSkins;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bramevia.celebrities_calling.CallSliderView;
import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.R;

public class PhoneSkin6 extends Activity {

	private String networkOperatorName;
	/**
	 * Alternating off and on durations in milliseconds for the notification vibration: start at
	 * once, buzz 200, pause 200, buzz 300.
	 */
	private long[] vibratePattern = { 0, 200, 200, 300 };
	AudioManager audioManager;
	String fakeNumber;
	String fakeName;
	/**
	 * Looping ringtone player, created in onCreate and again in each onResume. It is released in
	 * onPause and by both buttons before they leave the screen.
	 */
	private MediaPlayer ringtonePlayer;
	ImageView answerIcon, rejectIcon;
	Button answerButton, rejectButton, skinButton, skinButton1, skinButton3;
	
	/**
	 * Returns the "myfakenumber" extra, or null when the intent has no extras or no such key.
	 */
	private String getFakeNumber() {
		String phoneNumber = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phoneNumber = extras.getString("myfakenumber");
		}
		return phoneNumber;
	}
	
	/**
	 * Uses the same lookup for the "myfakename" extra and returns null when it is absent.
	 */
	private String getFakeName() {
		String fakeName = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fakeName = extras.getString("myfakename");
		}
		return fakeName;
	}
	
	/**
	 * Posts under the fixed id 1, so a new missed call replaces the previous notification instead
	 * of stacking. Tapping it opens the call log and auto-cancels it. If the name or number is
	 * null, string concatenation makes the text read "null".
	 */
	private void showMissedCallNotification() {
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("content://call_log/calls")), PendingIntent.FLAG_UPDATE_CURRENT);
		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
		      .setSmallIcon(R.mipmap.miss_call)
		      .setContentTitle("Missed call")
		      .setContentText(fakeName + " " + fakeNumber)
		      .setTicker("Missed call")
		      .setContentIntent(contentIntent)
		      .setWhen(System.currentTimeMillis())
		      .setAutoCancel(true)
		      .setVibrate(vibratePattern);
			notificationBuilder.setSound(notificationSound);
			notificationManager.notify(1, notificationBuilder.build());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin6_fake_ringing);
		// Show-when-locked and dismiss-keyguard, together with turn-screen-on, let the call appear
		// over a locked, sleeping device, and keep-screen-on holds the screen lit while it rings.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	    TextView chosenFakeName = (TextView) findViewById(R.id.chosenfakename);
		TextView chosenNumber = (TextView) findViewById(R.id.chosenfakenumber);
		
		skinButton = (Button)findViewById(R.id.skin);
		skinButton1 = (Button)findViewById(R.id.skin1);
		skinButton3 = (Button)findViewById(R.id.skin3);
	    
	    // Each background is inflated from resources and started at once, and the cast requires
	    // these drawables to be animation lists.
	    skinButton1.setBackgroundResource(R.drawable.htc_anim);
		AnimationDrawable animation = (AnimationDrawable) skinButton1.getBackground();
		animation.start();
		
		skinButton.setBackgroundResource(R.drawable.htc_anim2);
		AnimationDrawable animation1 = (AnimationDrawable) skinButton.getBackground();
		animation1.start();
		
		skinButton3.setBackgroundResource(R.drawable.finger_button_default);
		AnimationDrawable animation2 = (AnimationDrawable) skinButton3.getBackground();
		animation2.start();
		
		CallSliderView sliderView = (CallSliderView) findViewById(R.id.slider_view);
		
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		networkOperatorName = telephonyManager.getNetworkOperatorName();
		TextView incomingcall = (TextView) findViewById(R.id.textView1);
		
		// Appends the carrier name after two spaces. A null or empty operator name leaves the bare
		// label.
		if (networkOperatorName != null && !networkOperatorName.isEmpty()) {
			incomingcall.setText("Incoming call" + "  "	+ networkOperatorName);
		} else {
			incomingcall.setText("Incoming call");
		}

		fakeNumber = getFakeNumber();
		fakeName = getFakeName();
		chosenFakeName.setText(fakeName + " Calling");
		chosenNumber.setText(fakeNumber);
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Forces the music stream to level 10 with flag 0, so no volume panel appears. The
		// ringtone itself plays on the ring stream.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

		// Any exception during player setup is swallowed, leaving the call screen up without
		// sound.
		try {
		    Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtonePlayer = new MediaPlayer();
		    ringtonePlayer.setDataSource(this, ringtoneUri);
		    
           // Rings only when the ring stream is not at 0. At 0 the player is never prepared or
           // started.
           if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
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
		
		// Returning false lets the Button's own touch handling run as well, which keeps the Button
		// receiving the gesture, so the matching ACTION_UP reaches this listener.
		answerButton.setOnTouchListener(new OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				// Pressing hides both animated hints and shows the answer icon in their place.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					skinButton1.setVisibility(Button.GONE);
					skinButton.setVisibility(Button.GONE);
					answerIcon.setVisibility(ImageView.VISIBLE);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// Stops the ring before switching screens. The name and number passed on come
					// from FakeCallReceiver's static fields, not from this activity's extras.
					ringtonePlayer.release();
					Intent acceptIntent = new Intent(getApplicationContext(), FakeCallAccept.class);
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

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					skinButton1.setVisibility(Button.GONE);
					skinButton.setVisibility(Button.GONE);
					rejectIcon.setVisibility(ImageView.VISIBLE);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// Posts the notification, buzzes for 100 ms, then logs the call as missed.
					showMissedCallNotification();
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			        vibrator.vibrate(100);
					// Record the rejected call as a missed call in the call log
					ContentValues values = new ContentValues();
					values.put(CallLog.Calls.NUMBER, fakeNumber);
					values.put(CallLog.Calls.DATE, System.currentTimeMillis());
					values.put(CallLog.Calls.DURATION, 0);
					values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
					// NEW set to 1 marks the entry unseen, and CACHED_NAME lets the call log show
					// the given name without a contacts lookup.
					values.put(CallLog.Calls.NEW, 1);
					values.put(CallLog.Calls.CACHED_NAME, fakeName);
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
					values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
					// The insert requires the WRITE_CALL_LOG permission.
					getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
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
		// A released MediaPlayer cannot start again, so onResume builds a
		// fresh one.
		ringtonePlayer.release();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the player built there is released here and
		// replaced by one with the same setup. After a pause, this rebuild brings the ringing
		// back.
		ringtonePlayer.release();
		try {
		    Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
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
