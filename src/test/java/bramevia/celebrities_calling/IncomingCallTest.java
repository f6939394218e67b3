/*
 * Robolectric tests of the incoming-call flow from end to end. They cover FakeCallReceiver opening
 * each skin's ringing screen, the answer and reject controls of the button, glow-pad and slider
 * skins, the looping ringtone, and the FakeCallAccept in-call screen with its timer, spoken
 * greeting, speaker buttons and hang-up. Calls supplies the broadcasts, the touches and the checks
 * on the missed-call notification, the call-log rows and the started accept screen. Static
 * settings, such as the selected skin and MainFragment.voiceType, are set by each test that needs
 * them.
 */
package bramevia.celebrities_calling;

import static bramevia.celebrities_calling.Calls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bramevia.celebrities_calling.PhoneSkins.FakeCallAccept;
import bramevia.celebrities_calling.PhoneSkins.PhoneSkin4;
import bramevia.celebrities_calling.activity.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void receiverOpensTheSelectedSkinWithTheCaller() {
        // skins[i] is the activity the receiver opens for skin index i, so index 0 is PhoneSkin7
        // and index 6 is PhoneSkin4.
        String[] skins = {"PhoneSkin7", "PhoneSkin3", "PhoneSkin2", "PhoneSkin6", "PhoneSkin5",
                "PhoneSkin1", "PhoneSkin4"};
        for (int skin = 0; skin < skins.length; skin++) {
            Intent intent = broadcast(skin, "Ann", "555");
            assertEquals("bramevia.celebrities_calling.PhoneSkins." + skins[skin],
                    intent.getComponent().getClassName());
            assertEquals("Ann", intent.getStringExtra("myfakename"));
            assertEquals("555", intent.getStringExtra("myfakenumber"));
        }
        // Index 7 is past the seven skins, so no activity is started.
        assertNull(broadcast(7, "Ann", "555"));
    }

    @Test
    public void skinZeroWakesTheScreen() {
        // Clearing first means the latest wake lock is one this test's broadcasts made.
        ShadowPowerManager.clearWakeLocks();
        broadcast(1, "Ann", "555");
        // Skin 1 leaves the latest lock released, while skin 0 holds one tagged "CallSetup".
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(lock.isHeld());
        broadcast(0, "Ann", "555");
        lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("CallSetup", shadowOf(lock).getTag());
    }

    @Test
    public void buttonSkinsShowTheCallerAnswerAndReject() throws Exception {
        // By the table above, these are PhoneSkin1, PhoneSkin3, PhoneSkin5 and PhoneSkin6.
        int[] buttonSkins = {5, 1, 4, 3};
        for (int skin : buttonSkins) {
            Activity ringing = ring(skin);
            String name = ((TextView) ringing.findViewById(R.id.chosenfakename)).getText().toString();
            // Skin 1 shows the bare name, and the others add " Calling".
            assertEquals(skin == 1 ? "Ann" : "Ann Calling", name);
            assertEquals("555", ((TextView) ringing.findViewById(R.id.chosenfakenumber)).getText().toString());
            assertTrue(((TextView) ringing.findViewById(R.id.textView1)).getText().toString()
                    .startsWith("Incoming call"));
            press(ringing.findViewById(R.id.answercall));
            assertAnswered();
            assertTrue(ringing.isFinishing());

            // A fresh ringing screen is needed because answering finished the first one.
            ringing = ring(skin);
            press(ringing.findViewById(R.id.rejectcall));
            assertMissedCall();
            assertTrue(ringing.isFinishing());
        }
    }

    @Test
    public void skinsLoopTheDefaultRingtoneUnlessTheRingerIsSilent() throws Exception {
        // Gives the shadow player a 1000 ms clip with no preparation delay for the default
        // ringtone URI, so a player that the screen points at it can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Every player created is collected, so the last one belongs to the screen rung most
        // recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ring(5);
        MediaPlayer ringing = players.get(players.size() - 1);
        assertTrue(ringing.isPlaying());
        assertTrue(ringing.isLooping());

        // With the ring volume at 0, a player is still created but never starts.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        ring(5);
        assertFalse(players.get(players.size() - 1).isPlaying());
        // A player that never rang is paused, resumed and closed with no call it does not allow
        for (int skin = 0; skin < 7; skin++) {
            ringing(skin).pause().resume().pause().destroy();
        }
    }

    @Test
    public void sliderSkinAnswersOnTheLeftAndRejectsOnTheRight() throws Exception {
        // Skin index 6 is PhoneSkin4, so the generic result of ring can be assigned to it.
        PhoneSkin4 ringing = ring(6);
        View slider = ringing.findViewById(R.id.slider_view);
        float middle = slider.getWidth() / 2F;
        touch(slider, MotionEvent.ACTION_DOWN, middle, 1);
        // A single move far past the left edge answers the call without any up event.
        touch(slider, MotionEvent.ACTION_MOVE, -slider.getWidth(), 1);
        assertAnswered();
        assertTrue(ringing.isFinishing());

        ringing = ring(6);
        // The second screen's slider is new, while middle is reused from the first one's width.
        slider = ringing.findViewById(R.id.slider_view);
        touch(slider, MotionEvent.ACTION_DOWN, middle, 1);
        // A move to twice the width, past the right edge, rejects the call.
        touch(slider, MotionEvent.ACTION_MOVE, 2 * slider.getWidth(), 1);
        assertMissedCall();
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void inCallScreenCountsSwitchesTheSpeakerSpeaksAndEnds() throws Exception {
        // With voiceType 2, and the UK locale made available, the greeting is spoken in UK
        // English.
        MainFragment.voiceType = 2;
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // The accept screen is built straight from an intent with the caller's extras, without
        // going through the receiver.
        Intent intent = new Intent(app(), FakeCallAccept.class)
                .putExtra("myfakename", "Ann").putExtra("myfakenumber", "555");
        ActivityController<FakeCallAccept> screen =
                Robolectric.buildActivity(FakeCallAccept.class, intent).setup();
        FakeCallAccept call = screen.get();
        assertEquals("Ann Calling", ((TextView) call.findViewById(R.id.chosenfakename)).getText().toString());
        assertEquals("555", ((TextView) call.findViewById(R.id.chosenfakenumber)).getText().toString());

        TextView timer = (TextView) call.findViewById(R.id.timer);
        // Waits in real time, up to 40 rounds of 50 ms or about 2 s, idling the main looper after
        // each round, until the timer shows any text.
        for (int wait = 0; wait < 40 && timer.getText().length() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pattern m:ss with a leading "0:0" holds only within the first ten seconds.
        assertTrue(timer.getText().toString().matches("0:0\\d"));

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires onInit itself with SUCCESS, and the screen's listener then speaks the
        // greeting.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hello", tts.getLastSpokenText());
        assertEquals(Locale.UK, tts.getCurrentLanguage());

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        View speakerOn = call.findViewById(R.id.butn4);
        View speakerOff = call.findViewById(R.id.butn5);
        // Switching the speaker on sets the music volume to 20 and swaps the visible button.
        speakerOn.performClick();
        // 20, or the stream's maximum where that is lower
        assertEquals(Math.min(20, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, speakerOff.getVisibility());
        assertEquals(View.GONE, speakerOn.getVisibility());
        speakerOff.performClick();
        // Switching it off drops the music volume to 1 and shows the "on" button again.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, speakerOn.getVisibility());

        // Hanging up writes an OUTGOING call-log row for 555 and finishes the screen.
        press(call.findViewById(R.id.butn3));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) lastCallLogRow().getAsInteger(CallLog.Calls.TYPE));
        assertEquals("555", lastCallLogRow().getAsString(CallLog.Calls.NUMBER));
        assertTrue(call.isFinishing());

        // Once the screen is gone its timer stops counting
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = timer.getText().toString();
        // Waiting 1.1 s is longer than one second, so a timer still counting would have changed
        // its text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void noVoiceSpeaksNothing() {
        // With voiceType 0 nothing is spoken, even after a successful init, and the screen also
        // starts without caller extras.
        MainFragment.voiceType = 0;
        Robolectric.buildActivity(FakeCallAccept.class).setup();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(tts.getLastSpokenText());
    }
}
