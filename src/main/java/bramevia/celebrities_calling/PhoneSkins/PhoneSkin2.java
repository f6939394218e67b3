/*
 * Shows a ringing fake incoming-call screen driven by a GlowPadView. Dragging to target 0 answers
 * by opening FakeCallAccept with FakeCallReceiver's static name and number. Target 2 rejects by
 * posting a missed-call notification, logging a missed call and finishing. An animated skin plays
 * while idle, stops while the handle is grabbed and restarts on release. The default ringtone
 * loops on the ring stream while its volume is above zero, with the MediaPlayer rebuilt in
 * onResume and released in onPause.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.GlowPadView;
import bramevia.celebrities_calling.R;
import bramevia.celebrities_calling.activity.MainFragment;

public class PhoneSkin2 extends Activity {
  AudioManager audioManager;
  String callerNumber;
  String callerName;
  ImageView photoView;
  ImageView skinView;
  RelativeLayout relativeLayout;
  private String networkOperator;
  private MediaPlayer ringPlayer;
  /**
   * Notification vibration: no initial delay, buzz 200 ms, pause 200 ms, buzz 300 ms.
   */
  private long[] vibratePattern = {0, 200, 200, 300};

  AnimationDrawable skinAnimation;

  /**
   * Both extra readers give null when the intent has no extras bundle, which then shows as the
   * text "null".
   */
  private String getNumberExtra() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      return bundle.getString("myfakenumber");
    }

    return null;
  }

  private String getNameExtra() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      return bundle.getString("myfakename");
    }
    return null;
  }

  /**
   * The notification opens the call-log view when tapped, clears itself on tap, and always uses id
   * 1, so a newer missed call replaces an older one.
   */
  private void showMissedCallNotification() {
    NotificationManager manager =
      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    Uri intentUri = Uri.parse("content://call_log/calls");
    Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
    PendingIntent pIntent =
      PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationCompat.Builder builder =
      new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.miss_call)
          .setContentTitle("Missed call")
          .setContentText(callerName + " " + callerNumber)
          .setTicker("Missed call")
          .setContentIntent(pIntent)
          .setWhen(System.currentTimeMillis())
          .setAutoCancel(true)
          .setVibrate(vibratePattern);

    builder.setSound(soundUri);
    manager.notify(1, builder.build());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.main);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Lets this screen show over the lock screen, turn the display on, dismiss a non-secure
    // keyguard and stay lit while ringing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    TextView nameView = (TextView) findViewById(R.id.chosenfakename);
    TextView numberView = (TextView) findViewById(R.id.chosenfakenumber);
    photoView = (ImageView) findViewById(R.id.photoview);
    skinView = (ImageView) findViewById(R.id.skin);

    // Clearing the background first and then inflating the animation resource yields a fresh
    // AnimationDrawable; the cast relies on xolo_anim being an animation list.
    skinView.setBackgroundDrawable(null);
    skinView.setBackgroundResource(R.drawable.xolo_anim);
    skinAnimation = (AnimationDrawable) skinView.getBackground();
    skinAnimation.start();

    final GlowPadView glowPad = (GlowPadView) findViewById(R.id.incomingCallWidget);
    relativeLayout = (RelativeLayout) findViewById(R.id.relative1);

    glowPad.setOnTriggerListener(new GlowPadView.GlowPadTriggerListener() {
      @Override
      public void onFinishFinalAnimation() {

      }

      @SuppressWarnings("deprecation")
      @Override
      public void onGrabbed(View v, int handle) {
        // The idle animation is stopped while the user holds the handle.
        if (skinAnimation.isRunning()) {
          skinAnimation.stop();
        }
      }

      @SuppressWarnings("deprecation")
      @Override
      public void onReleased(View v, int handle) {
        // Rebuilt from the resource rather than resumed, so the animation begins again from its
        // first frame.
        skinView.setBackgroundDrawable(null);
        skinView.setBackgroundResource(R.drawable.xolo_anim);
        skinAnimation = (AnimationDrawable) skinView.getBackground();
        skinAnimation.start();
      }

      @Override
      public void onTrigger(View v, int target) {
        glowPad.setHandled(true);
        // Only targets 0 and 2 act; any other target index does nothing and the screen keeps
        // ringing.
        if (target == 2) {
          // Unlike the answer path, the ringtone is not released here; finishing leads to onPause,
          // which releases it.
          showMissedCallNotification();

          Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          vb.vibrate(100);
          ContentValues values = new ContentValues();
          values.put(CallLog.Calls.NUMBER, callerNumber);
          values.put(CallLog.Calls.DATE, System.currentTimeMillis());
          values.put(CallLog.Calls.DURATION, 0);
          values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
          values.put(CallLog.Calls.NEW, 1);
          values.put(CallLog.Calls.CACHED_NAME, callerName);
          values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
          values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

          getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
          finish();
        } else if (target == 0) {
          // Stops the ringtone before handing off, because the accept screen cannot reach this
          // player.
          ringPlayer.release();

          Intent fakeStartIntent = new Intent(getApplicationContext(), FakeCallAccept.class);
          fakeStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          fakeStartIntent.putExtra("myfakename", FakeCallReceiver.fakeName);
          fakeStartIntent.putExtra("myfakenumber", FakeCallReceiver.fakeNumber);
          startActivity(fakeStartIntent);
          finish();
        }
      }

      @Override
      public void onGrabbedStateChange(View v, int handle) {

      }
    });

    // Tests croppedBitmap but displays selectedBitmap; with no crop the bundled person icon is
    // used.
    if (MainFragment.croppedBitmap == null) {
      Drawable d = this.getResources().getDrawable(R.mipmap.person_icon);
      photoView.setImageDrawable(d);
    } else {
      photoView.setImageBitmap(MainFragment.selectedBitmap);
    }

    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    networkOperator = manager.getNetworkOperatorName();

    TextView incomingCall = (TextView) this.findViewById(R.id.textView1);

    // A null or empty carrier name leaves plain "Incoming call"; otherwise the carrier follows
    // after two spaces.
    if (networkOperator != null && !networkOperator.isEmpty()) {
      incomingCall.setText("Incoming call " + " " + networkOperator);
    } else {
      incomingCall.setText("Incoming call");
    }

    callerNumber = getNumberExtra();
    callerName = getNameExtra();

    nameView.setText(callerName + " Calling");
    numberView.setText(callerNumber);

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // Music volume is set to 10, while the ringtone uses the ring stream's existing level.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

    // Exceptions from loading or preparing the ringtone are swallowed, so a failure only leaves
    // the screen silent.
    try {
      Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      ringPlayer = new MediaPlayer();
      ringPlayer.setDataSource(this, defaultRingtoneUri);

      // Playback is skipped when the ring volume is 0; setting the stream type before prepare
      // routes audio to the ring stream.
      if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
        ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        ringPlayer.setLooping(true);
        ringPlayer.prepare();
        ringPlayer.start();
      }
    } catch (Exception e) {

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Released every time the screen is paused; onResume creates a new player, so ringing restarts
    // from the start.
    ringPlayer.release();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume also follows onCreate, so the first player is released and replaced by a new one.
    // Ringing restarts after every pause.
    ringPlayer.release();
    try {
      Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      ringPlayer = new MediaPlayer();
      ringPlayer.setDataSource(this, defaultRingtoneUri);

      if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
        ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        ringPlayer.setLooping(true);
        ringPlayer.prepare();
        ringPlayer.start();
      }
    } catch (Exception e) {
    }
  }
}
