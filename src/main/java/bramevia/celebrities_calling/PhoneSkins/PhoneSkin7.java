/*
 * Shows a full-screen fake incoming call driven by a GlowPadView: dragging to target 0 answers the
 * call and dragging to target 2 rejects it. onCreate starts an animated hint and shows the caller
 * photo shared through MainFragment's static bitmaps. It also reads the name and number from the
 * intent's extras and starts a looping ringtone on the ring stream. The grab and release callbacks
 * stop and restart the hint animation, and skinAnimation holds whichever AnimationDrawable is
 * skinView's current background. onPause releases the ringtone player and onResume builds a new
 * one.
 */
package bramevia.celebrities_calling.PhoneSkins;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.GlowPadView;
import bramevia.celebrities_calling.R;
import bramevia.celebrities_calling.activity.MainFragment;

public class PhoneSkin7 extends Activity {

	private String networkOperatorName;
	/**
	 * Off and on durations in milliseconds for the notification vibration: start at once, buzz
	 * 200, pause 200, buzz 300.
	 */
	private long[] vibratePattern = { 0, 200, 200, 300 };
	AudioManager audioManager;
	String fakeNumber;
	String fakeName;
	private MediaPlayer ringtonePlayer;
	ImageView photoView, skinView;
	RelativeLayout relativeLayout;
	/**
	 * The animation currently set as skinView's background. It is reassigned on every release, so
	 * stop() in onGrabbed acts on the one that is running.
	 */
	AnimationDrawable skinAnimation;
	
	private String getFakeNumber() {
		String phoneNumber = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phoneNumber = extras.getString("myfakenumber");
		}
		return phoneNumber;
	}
	
	private String getFakeName() {
		String fakeName = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fakeName = extras.getString("myfakename");
		}
		return fakeName;
	}
	
	/**
	 * Posts under the fixed id 1, so each missed call replaces the previous notification. Tapping
	 * it opens the call log and cancels the notification. A null name or number appears as "null"
	 * through string concatenation.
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
		setContentView(R.layout.skin7);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// These window flags let the call appear over a locked, sleeping device and keep the
		// screen on while it rings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	    TextView chosenFakeName = (TextView) findViewById(R.id.chosenfakename);
		TextView chosenNumber = (TextView) findViewById(R.id.chosenfakenumber);
		photoView = (ImageView) findViewById(R.id.photoview);
		skinView = (ImageView) findViewById(R.id.skin);
		// setBackgroundResource does nothing when given the resource already set, so clearing the
		// background first forces a fresh drawable to load.
		skinView.setBackgroundDrawable(null);
		skinView.setBackgroundResource(R.drawable.hello_anim);
		skinAnimation = (AnimationDrawable) skinView.getBackground();
		skinAnimation.start();
		
		
		// Branches on croppedBitmap but displays selectedBitmap. In the null case it also stores
		// the decoded default icon in the shared selectedBitmap, where other readers of that field
		// see it.
		if (MainFragment.croppedBitmap == null)
		{
			MainFragment.selectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.person_icon);
			photoView.setImageResource(R.mipmap.person_icon);
		} else {
			photoView.setImageBitmap(MainFragment.selectedBitmap);
		}
		
		
		final GlowPadView incomingCallWidget= (GlowPadView) findViewById(R.id.incomingCallWidget);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative1);
		// Of the five callbacks, only onGrabbed, onReleased and onTrigger do any work.
		incomingCallWidget.setOnTriggerListener(  
                new GlowPadView.GlowPadTriggerListener() {  
                    
                    @Override
                    public void onFinishFinalAnimation() {  
                    }  

                    @Override
                    public void onGrabbed(View v, int target) {  
                    	// Freezes the hint while a finger holds the handle.
                    	if (skinAnimation.isRunning())
                    	{
                    		skinAnimation.stop();
                    	}
                    }

					@Override
					public void onReleased(View v, int target) {
						// Loads a new animation from its first frame and stores it in
						// skinAnimation, so the next grab stops this one.
						skinView.setBackgroundDrawable(null);
            			skinView.setBackgroundResource(R.drawable.hello_anim);
            			skinAnimation = (AnimationDrawable) skinView.getBackground();
            			skinAnimation.start();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onTrigger(View v, int target) {
						// Resets the pad before acting on the target. Targets other than 0 and 2
						// only reset the pad and leave the call ringing.
						incomingCallWidget.reset(true); 
						if (target == 2)
						{
							// The reject path does not release the player here. The ringing stops
							// in onPause, which follows from finish().
							showMissedCallNotification();
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					        vibrator.vibrate(100);
							// Record the rejected call as a missed call in the call log
							ContentValues values = new ContentValues();
							values.put(CallLog.Calls.NUMBER, fakeNumber);
							values.put(CallLog.Calls.DATE, System.currentTimeMillis());
							values.put(CallLog.Calls.DURATION, 0);
							values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
							values.put(CallLog.Calls.NEW, 1);
							values.put(CallLog.Calls.CACHED_NAME, fakeName);
							values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
							values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
							// The insert requires the WRITE_CALL_LOG permission.
							getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
							finish();
						} else if  (target == 0)
						{
							// Stops the ring, then opens FakeCallAccept excluded from recents. It
							// passes FakeCallReceiver's static name and number, not this
							// activity's extras.
							ringtonePlayer.release();
							Intent acceptIntent = new Intent(getApplicationContext(), FakeCallAccept.class);
							acceptIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							acceptIntent.putExtra("myfakename", FakeCallReceiver.fakeName);
							acceptIntent.putExtra("myfakenumber", FakeCallReceiver.fakeNumber);
							startActivity(acceptIntent);
							finish();
						}
					}

					@Override
					public void onGrabbedStateChange(View v, int target) {
					}  
                }  
        );   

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
		// Sets the music stream to level 10 with flag 0, which shows no volume panel. The ringtone
		// uses the ring stream.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

		// Any exception here is swallowed, leaving a silent call screen.
		try {
		    Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtonePlayer = new MediaPlayer();
		    ringtonePlayer.setDataSource(this, ringtoneUri);
		    
           // The ringtone is prepared and started only when the ring stream volume is above 0.
           if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                    ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                   ringtonePlayer.setLooping(true);
                    ringtonePlayer.prepare();
                   ringtonePlayer.start();
                }
		} catch (Exception e) {
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A released player cannot restart, so onResume replaces it.
		ringtonePlayer.release();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The old player is released before a new one takes its place, using the same setup as
		// onCreate.
		ringtonePlayer.release();
		// Because onResume follows onCreate, the first audible ring comes from this player rather
		// than the one built in onCreate.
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
