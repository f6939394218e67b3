/*
 * Robolectric tests of GlowPadView. Two tests drive the pad inside skin activities opened through
 * Calls, and one builds a pad alone with a listener that records its callbacks. drag presses at a
 * point, moves half the offset, then the whole offset, and lets go. radius gives the distance to
 * the targets as half the pad's smaller side less a tenth of it. The tests show that target 0 lies
 * to the right, target 1 above and target 2 to the left.
 */
package bramevia.celebrities_calling;

import static bramevia.celebrities_calling.Calls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlowPadViewTest {

    /** Drags the handle from where it is by (dx, dy) and lets go. */
    private static void drag(View pad, float fromX, float fromY, float dx, float dy) {
        touch(pad, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The move halfway gives the pad a point between the start and the end.
        touch(pad, MotionEvent.ACTION_MOVE, fromX + dx / 2, fromY + dy / 2);
        touch(pad, MotionEvent.ACTION_MOVE, fromX + dx, fromY + dy);
        touch(pad, MotionEvent.ACTION_UP, fromX + dx, fromY + dy);
    }

    /** Distance from the centre to the targets. */
    private static float radius(View pad) {
        float size = Math.min(pad.getWidth(), pad.getHeight());
        // For a 300 by 300 pad this is 150 - 30 = 120.
        return size / 2 - size / 10;
    }

    @Test
    public void skin7AnswersOnTarget0AndReturnsTheHandleFromNoTarget() throws Exception {
        // Skin index 0 opens PhoneSkin7.
        Activity ringing = ring(0);
        View pad = ringing.findViewById(R.id.incomingCallWidget);
        float x = pad.getWidth() / 2F;
        float y = pad.getHeight() / 2F;

        // Half the radius reaches no target, so nothing starts and the screen stays open.
        drag(pad, x, y, radius(pad) / 2, 0);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(ringing.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Back at the centre, so it is grabbed there again
        drag(pad, x, y, radius(pad), 0);
        assertAnswered();
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void skin2RejectsOnTarget2() throws Exception {
        Activity ringing = ring(2);
        View pad = ringing.findViewById(R.id.incomingCallWidget);
        // Skin index 2 opens PhoneSkin2, where the full radius to the left lands on target 2 and
        // rejects the call.
        drag(pad, pad.getWidth() / 2F, pad.getHeight() / 2F, -radius(pad), 0);
        assertMissedCall();
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void handledTriggerLeavesTheHandleAndResetBringsItBack() {
        final GlowPadView pad = new GlowPadView(app());
        // This layout puts the centre at (150, 150), with targets 120 away.
        pad.layout(0, 0, 300, 300);
        final List<String> heard = new ArrayList<>();
        pad.setOnTriggerListener(new GlowPadView.GlowPadTriggerListener() {
            public void onGrabbed(View v, int handle) {
                heard.add("grabbed");
            }

            public void onReleased(View v, int handle) {
                heard.add("released");
            }

            public void onTrigger(View v, int target) {
                heard.add("trigger " + target);
                // Marking the trigger handled inside onTrigger leaves the handle on target 1, as
                // the next block shows.
                pad.setHandled(true);
            }

            public void onGrabbedStateChange(View v, int handle) {
            }

            public void onFinishFinalAnimation() {
                heard.add("finished");
            }
        });
        // A drag straight up lands on target 1, reporting grabbed, released and "trigger 1" in
        // that order.
        drag(pad, 150, 150, 0, -radius(pad));
        assertEquals(List.of("grabbed", "released", "trigger 1"), heard);

        // Left on target 1: a touch at the centre grabs nothing, one on target 1 does
        heard.clear();
        touch(pad, MotionEvent.ACTION_DOWN, 150, 150);
        assertTrue(heard.isEmpty());
        touch(pad, MotionEvent.ACTION_DOWN, 150, 150 - radius(pad));
        assertEquals(List.of("grabbed"), heard);
        // Cancel ends the grab before reset is called.
        touch(pad, MotionEvent.ACTION_CANCEL, 150, 150 - radius(pad));

        heard.clear();
        // reset(false) reports onFinishFinalAnimation and brings the handle back, so a down at the
        // centre grabs again.
        pad.reset(false);
        assertEquals(List.of("finished"), heard);
        touch(pad, MotionEvent.ACTION_DOWN, 150, 150);
        assertEquals(List.of("finished", "grabbed"), heard);
    }
}
