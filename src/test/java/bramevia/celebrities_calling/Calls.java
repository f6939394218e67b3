/*
 * Static helpers that the app's Robolectric tests use to place a fake call and check what it left
 * behind. broadcast sets the selected skin, sends FakeCallReceiver's intent, idles the main looper
 * so the receiver runs, and returns the activity it started. ring and ringing build and set up
 * that activity, touch and press send motion events, and the assert helpers read the notification,
 * the last call-log insert and the next started activity. getNextStartedActivity takes the intent
 * off Robolectric's queue, so broadcast and assertAnswered each use up one started activity.
 */
package bramevia.celebrities_calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Test helper: rings the phone the way the app does, and reads what a call left behind. */
final class Calls {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers FakeCallReceiver's broadcast for a skin; the intent of the screen it opened, or null. */
    static Intent broadcast(int skin, String name, String number) {
        // The skin is a static field shared by every test, so each broadcast overwrites whatever
        // the last one chose.
        BackGroundSelection.selectedSkinIndex = skin;
        app().sendBroadcast(new Intent(app(), FakeCallReceiver.class)
                .putExtra("FAKENAME", name).putExtra("FAKENUMBER", number));
        // Idling here delivers the broadcast before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver starts nothing, as it does for skin 7 in
        // IncomingCallTest.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The ringing screen that the broadcast for a skin opened, started. */
    static <T extends Activity> T ring(int skin) throws Exception {
        return Calls.<T>ringing(skin).get();
    }

    /** The controller of the ringing screen that the broadcast for a skin opened, started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> ringing(int skin) throws Exception {
        // The caller is always "Ann", "555", which is what assertMissedCall and assertAnswered
        // expect.
        Intent intent = broadcast(skin, "Ann", "555");
        assertNotNull(intent);
        // T is whatever skin class the intent names. The cast is unchecked, so a wrong T only
        // fails when the caller assigns the result, as PhoneSkin4 is assigned in IncomingCallTest.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the tests touch them.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void press(View view) {
        // The point (1, 1) lies inside any view that is at least 2 by 2, so the down and up form a
        // tap.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    /** The last call-log row written. */
    static ContentValues lastCallLogRow() {
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // This throws if nothing was inserted, and the assertion then requires the last insert to
        // be a call-log row.
        ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
        assertEquals(CallLog.Calls.CONTENT_URI, last.getUri());
        return last.getContentValues();
    }

    /** A reject leaves the missed-call notification and a MISSED row for Ann, 555. */
    static void assertMissedCall() {
        NotificationManager manager =
                (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed call is looked up under notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Missed call", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann 555", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ContentValues row = lastCallLogRow();
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        assertEquals("555", row.getAsString(CallLog.Calls.NUMBER));
        assertEquals("Ann", row.getAsString(CallLog.Calls.CACHED_NAME));
    }

    /** An answer opens the in-call screen for Ann, 555. */
    static void assertAnswered() {
        // This uses up the next started activity, so it must come after the answer and before any
        // other read of that queue.
        Intent accept = shadowOf(app()).getNextStartedActivity();
        assertEquals("bramevia.celebrities_calling.PhoneSkins.FakeCallAccept",
                accept.getComponent().getClassName());
        assertEquals("Ann", accept.getStringExtra("myfakename"));
        assertEquals("555", accept.getStringExtra("myfakenumber"));
    }

    private Calls() {
    }
}
