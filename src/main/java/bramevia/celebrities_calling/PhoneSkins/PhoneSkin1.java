/*
 * Shows a ringing fake incoming-call screen over the lock screen, filled from the launching
 * intent's "myfakename" and "myfakenumber" extras. While the ring volume is above zero it loops
 * the default ringtone. Releasing the answer button hands off to FakeCallAccept, passing the name
 * and number held in FakeCallReceiver's static fields. Releasing the reject button posts a
 * missed-call notification, writes a missed entry to the call log and finishes. The MediaPlayer is
 * rebuilt in onResume and released in onPause and by either button.
 */
package bramevia.celebrities_calling.PhoneSkins;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bramevia.celebrities_calling.FakeCallReceiver;
import bramevia.celebrities_calling.R;
import bramevia.celebrities_calling.activity.MainFragment;

public class PhoneSkin1 extends Activity {
  AudioManager audioManager;
  String callerNumber;
  String callerName;
  Button rejectButton;
  ImageView answerIconView;
  ImageView rejectIconView;
  TextView nameView;
  ImageView photoView;

  private String networkOperator;

  private MediaPlayer ringPlayer;

  Button answerButton;

  /**
   * Vibration pattern for the missed-call notification: wait 0 ms, vibrate 200, pause 200, vibrate
   * 300.
   */
  private long[] vibratePattern = {0, 200, 200, 300};

  /**
   * Returns null when the intent carries no extras at all; the name and number then display as the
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
   * Tapping the notification opens a view of the system call-log URI, and auto-cancel removes it
   * once tapped.
   */
  private void showMissedCallNotification() {
    NotificationManager manager =
      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    Uri intentUri = Uri.parse("content://call_log/calls");
    Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
    // Request code 0 with FLAG_UPDATE_CURRENT means every missed call reuses one pending intent,
    // updated in place.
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

    // The fixed id 1 makes a later missed call replace an earlier unread notification instead of
    // stacking beside it.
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
    this.setContentView(R.layout.samsung_fake_ringing);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // These four flags let the screen appear over the lock screen, switch the display on, dismiss
    // a non-secure keyguard and keep the screen lit while ringing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    nameView = (TextView) findViewById(R.id.chosenfakename);
    TextView numberView = (TextView) findViewById(R.id.chosenfakenumber);
    photoView = (ImageView) findViewById(R.id.photoview);

    // The name starts unfocusable and becomes focusable in touch mode on its first touch;
    // returning false lets the view still handle that touch.
    nameView.setFocusable(false);// Set the view unfocusable.
    nameView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        nameView.setFocusableInTouchMode(true);// set true while
        // click
        return false;
      }
    });

    // Chooses the photo by whether croppedBitmap is set but displays selectedBitmap; with no crop
    // the default person icon is shown.
    if (MainFragment.croppedBitmap == null) {
      Drawable d = this.getResources().getDrawable(R.mipmap.person_icon);
      photoView.setImageDrawable(d);
    } else {
      photoView.setImageBitmap(MainFragment.selectedBitmap);
    }

    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    networkOperator = manager.getNetworkOperatorName();

    TextView incomingCall = (TextView) this.findViewById(R.id.textView1);

    // A non-empty carrier name is appended after two spaces, e.g. carrier "Net1" gives "Incoming
    // call  Net1"; a null or empty name leaves just "Incoming call".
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
    // Sets music volume to 10; the ringtone plays on the ring stream, whose level is only read
    // here, never changed.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

    // Any failure while loading or preparing the ringtone is swallowed, leaving the screen silent
    // but usable.
    try {
      Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      ringPlayer = new MediaPlayer();
      ringPlayer.setDataSource(this, defaultRingtoneUri);

      // A ring volume of 0 skips playback entirely; the stream type is set before prepare so the
      // player routes to the ring stream.
      if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
        ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        ringPlayer.setLooping(true);
        ringPlayer.prepare();
        ringPlayer.start();
      }
    } catch (Exception e) {

    }

    answerButton = (Button) this.findViewById(R.id.answercall);
    answerIconView = (ImageView) this.findViewById(R.id.answercall1);
    rejectIconView = (ImageView) this.findViewById(R.id.rejectcall1);
    rejectButton = (Button) this.findViewById(R.id.rejectcall);

    // Both buttons swap to a pressed icon on ACTION_DOWN and act on ACTION_UP; returning false
    // lets the Button keep the gesture so the UP event arrives.
    answerButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          answerButton.setVisibility(View.INVISIBLE);
          answerIconView.setVisibility(View.VISIBLE);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Stops the ringtone before the accept screen starts, since that screen holds no
          // reference to this player.
          ringPlayer.release();

          // NEW_TASK is needed to start from the application context; the extras come from
          // FakeCallReceiver's static fields rather than from this activity's own intent.
          Intent fakeStartIntent = new Intent(getApplicationContext(), FakeCallAccept.class);
          fakeStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          fakeStartIntent.putExtra("myfakename", FakeCallReceiver.fakeName);
          fakeStartIntent.putExtra("myfakenumber", FakeCallReceiver.fakeNumber);
          startActivity(fakeStartIntent);
          finish();
        }
        return false;
      }
    });

    rejectButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          rejectButton.setVisibility(View.INVISIBLE);
          rejectIconView.setVisibility(View.VISIBLE);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Reject sequence: notification first, then a 100 ms vibration, ringtone release,
          // call-log row and finish.
          showMissedCallNotification();
          Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          vb.vibrate(100);
          ringPlayer.release();

          // Recorded as a missed call of zero duration, stamped now and marked new, with the fake
          // name cached beside the number.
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
        }
        return false;
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Frees the audio whenever the screen leaves the foreground; onResume builds a new player
    // before any later use.
    ringPlayer.release();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume also runs right after onCreate, so the player built there is released and replaced by
    // a fresh one here. After a pause, ringing restarts from the beginning.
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
