/*
 * Shows the in-call screen of an accepted fake call. It reads the caller name and number from the
 * launching intent and runs an elapsed-time clock. Once text-to-speech is ready and
 * MainFragment.voiceType is 1 or 2, it speaks "Hello" and repeats it each time the previous
 * utterance ends. A Timer thread posts empty messages every 500 ms to timerHandler, which redraws
 * the clock. Releasing the end button writes an outgoing zero-duration call-log entry and
 * finishes; onPause shuts speech down and onDestroy cancels the Timer.
 */
package bramevia.celebrities_calling.PhoneSkins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bramevia.celebrities_calling.R;
import bramevia.celebrities_calling.activity.MainFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FakeCallAccept extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener{
	Button endButton;
	TextView numberView;
	TextView timerView;
	ImageView callerPhotoView;
	Button speakerOnButton;
	Button speakerOffButton;
	/**
	 * Wall-clock milliseconds at which onCreate started the clock; every displayed time is
	 * measured from this value.
	 */
	long callStartTime = 0;
	Timer elapsedTimer = new Timer();
	String fakeName;
	String fakeNumber;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private TextToSpeech tts;
	/**
	 * Utterance id attached to every "Hello"; the completion callbacks compare against it, so only
	 * utterances tagged with it trigger the next repetition.
	 */
	static String utteranceKey = "close";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine initialises asynchronously and reports back through onInit, which is where
		// speaking starts; nothing is spoken from onCreate itself.
		tts = new TextToSpeech(this, this);
		setContentView(R.layout.liftscall);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Starts the music stream at index 1, the same level the speaker-off button restores, so
		// speech begins quiet until speaker-on is pressed.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

		prefs = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// start generating timer
		callStartTime = System.currentTimeMillis();
		elapsedTimer = new Timer();
		// The first run has delay 0 so the clock shows 0:00 at once; ticking every 500 ms keeps
		// the shown seconds at most half a second behind.
		elapsedTimer.schedule(new CallTimerTask(), 0, 500);

		TextView nameView = (TextView) findViewById(R.id.chosenfakename);
		numberView = (TextView) findViewById(R.id.chosenfakenumber);
		endButton = (Button) findViewById(R.id.butn3);
		speakerOnButton = (Button) findViewById(R.id.butn4);
		speakerOffButton = (Button) findViewById(R.id.butn5);
		timerView = (TextView) findViewById(R.id.timer);
		callerPhotoView = (ImageView) findViewById(R.id.callerphoto);

		// waking device
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is released straight after it is acquired, so none is held while this screen
		// stays open.
		WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | 2, "My Tag");
		wl.acquire();
		wl.release();
		
		// With no cropped photo, the default icon is decoded into the shared
		// MainFragment.selectedBitmap as well as shown here, so other readers of that field also
		// get the icon; otherwise the previously selected bitmap is shown.
		if(MainFragment.croppedBitmap == null){
			MainFragment.selectedBitmap=BitmapFactory.decodeResource(this.getResources(), R.mipmap.person_icon);
			callerPhotoView.setImageResource(R.mipmap.person_icon);
		}else{
			callerPhotoView.setImageBitmap(MainFragment.selectedBitmap);
		}	
		Intent myIntent = getIntent();
		fakeName = myIntent.getStringExtra("myfakename");
		fakeNumber = myIntent.getStringExtra("myfakenumber");
		// A missing extra yields null, which string concatenation renders as "null Calling".
		nameView.setText(fakeName+" Calling");
		numberView.setText(fakeNumber);

		// Returning false leaves the Button's own touch handling in place; a clickable Button
		// keeps the gesture, so the ACTION_UP that ends the call still reaches this listener.
		endButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					endButton.setBackgroundResource(R.mipmap.endpress);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vb.vibrate(100);

					// The row records an outgoing call to the fake number with zero duration,
					// stamped now and marked new, with the fake name cached beside it.
					ContentValues values = new ContentValues();
					values.put(CallLog.Calls.NUMBER, fakeNumber);
					values.put(CallLog.Calls.DATE, System.currentTimeMillis());
					values.put(CallLog.Calls.DURATION, 0);
					values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
					values.put(CallLog.Calls.NEW, 1);
					values.put(CallLog.Calls.CACHED_NAME, fakeName);
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
					values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
					getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);

					finish();
				}
				return false;
			}
		});

		// The two speaker buttons swap visibility so only one shows at a time; "on" raises the
		// music stream to index 20 and "off" returns it to 1.
		speakerOnButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				speakerOffButton.setVisibility(View.VISIBLE);
				speakerOnButton.setVisibility(View.GONE);
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
			}
		});

		speakerOffButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				speakerOffButton.setVisibility(View.GONE);
				speakerOnButton.setVisibility(View.VISIBLE);
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread; without this the task would keep posting clock messages after
		// the activity is gone.
		elapsedTimer.cancel();

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	public void onInit(int status) {
		//Make TTS listener
		Log.d("Speech", "OnInit - Status [" + status + "]");
		// Language and listener are set up only here because the engine cannot be used before this
		// callback.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.getDefault());
			// If the device locale lacks data or support, neither completion listener is
			// registered, so any greeting spoken below is never repeated.
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override
					public void onDone(String utteranceId) {
						if (utteranceId.equals(utteranceKey)) {
							try {
								// Blocks whichever thread delivers the callback for 5 seconds,
								// spacing out the repeated greetings.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								Toast.makeText(getApplicationContext(), "Thread exception.", Toast.LENGTH_SHORT).show();
							}
							HashMap<String, String> myHashRender = new HashMap<String, String>();
							myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceKey);
							// QUEUE_FLUSH drops anything still queued, so at most one greeting is
							// pending; the utteranceKey tag keeps the loop going.
							tts.speak("Hello", TextToSpeech.QUEUE_FLUSH, myHashRender);
						}
					}

					public void onError(String utteranceId) {
					}

					public void onStart(String utteranceId) {
					}
				});
			} else {
				tts.setOnUtteranceCompletedListener(this);
			}
		}

		if (status == TextToSpeech.SUCCESS) {
			Log.d("Speech", "Success!");
		}

		// voiceType 1 switches to US English and 2 to UK English, each only when English is
		// available; otherwise the default-locale setting stays. Any other value speaks nothing.
		if (MainFragment.voiceType == 1) {
			if (tts.isLanguageAvailable(Locale.ENGLISH) == TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(Locale.US);
			}
			HashMap<String, String> myHash = new HashMap<String, String>();
			myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceKey);
			tts.speak("Hello", TextToSpeech.QUEUE_FLUSH, myHash);
		} else if (MainFragment.voiceType == 2) {
			if (tts.isLanguageAvailable(Locale.ENGLISH) == TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(Locale.UK);
			}
			HashMap<String, String> myHash = new HashMap<String, String>();
			myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceKey);
			tts.speak("Hello", TextToSpeech.QUEUE_FLUSH, myHash);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shutting the engine down ends the greeting loop; onResume does not recreate it, so the
		// call stays silent after a pause.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Drops clock updates still queued; the Timer keeps posting, and each update recomputes
		// from callStartTime, so no time is lost.
		timerHandler.removeMessages(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		//Link with onInit listener for TTS
		if (utteranceId.equals(utteranceKey)) {
			HashMap<String, String> myHashRender = new HashMap<String, String>();
			myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceKey);
			tts.speak("Hello", TextToSpeech.QUEUE_FLUSH, myHashRender);
		}
	}

	class CallTimerTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so it only signals the handler instead of
			// touching views.
			timerHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity, and handleMessage runs where views may be changed.
	 */
	final Handler timerHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			// Timer updating code here
			int elapsedTime = (int) ((System.currentTimeMillis() - callStartTime) / 1000);
			int min = elapsedTime / 60;
			int sec = elapsedTime % 60;
			timerView.setText(String.format("%d:%02d", min, sec));
			return false;
		}
	});
}
