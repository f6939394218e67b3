/*
 * Robolectric tests of the animator made by GingerbreadAnimatorCompatProvider. animatorOnAView
 * places the animator's target view inside a FrameLayout, records listener callbacks in heard and
 * each update's fraction in fractions, and returns the animator. frames then moves the main looper
 * forward in 16 ms steps. The tests check that fractions rise once per frame until they reach 1,
 * that a view taken out of its parent ends the animation at the next frame, and in what order
 * cancel reports its callbacks.
 */
package android.support.v4.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.animation.AnimatorListenerCompat;
import android.support.v4.animation.AnimatorUpdateListenerCompat;
import android.support.v4.animation.ValueAnimatorCompat;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GingerbreadAnimatorCompatProviderTest {

    /**
     * Holds callback names in the order they arrive. JUnit makes a new instance for each test, so
     * this starts empty, but cancelReportsCancelThenEndOnce clears it itself between its two
     * animators.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<Float> fractions = new ArrayList<>();
    private FrameLayout parent;

    /** An animator on a view whose drawing time is the clock's. */
    private ValueAnimatorCompat animatorOnAView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // The view's drawing time follows the uptime clock, which the looper idling in frames
        // moves forward.
        View view = new View(activity) {
            @Override
            public long getDrawingTime() {
                return SystemClock.uptimeMillis();
            }
        };
        // Keeping parent as a field lets aViewWithNoParentEndsItAtOnce detach this view later.
        parent.addView(view);
        ValueAnimatorCompat animator = new GingerbreadAnimatorCompatProvider().emptyValueAnimator();
        animator.setTarget(view);
        animator.addListener(new AnimatorListenerCompat() {
            public void onAnimationStart(ValueAnimatorCompat a) {
                heard.add("start");
            }

            public void onAnimationEnd(ValueAnimatorCompat a) {
                heard.add("end");
            }

            public void onAnimationCancel(ValueAnimatorCompat a) {
                heard.add("cancel");
            }

            public void onAnimationRepeat(ValueAnimatorCompat a) {
            }
        });
        animator.addUpdateListener(new AnimatorUpdateListenerCompat() {
            public void onAnimationUpdate(ValueAnimatorCompat a) {
                fractions.add(a.getAnimatedFraction());
            }
        });
        return animator;
    }

    /**
     * Each step runs whatever the main looper has due within those 16 ms, so one step is one
     * animation frame.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void reportsFractionsEvery16msUntilTheEnd() {
        ValueAnimatorCompat animator = animatorOnAView();
        animator.setDuration(160L);
        animator.start();
        // The second start adds no second "start" to heard, and the duration set after starting
        // has no effect: 5 frames are 80 ms, and the fraction 0.5 is 80 of 160, not of 1000.
        animator.start();
        animator.setDuration(1000L);
        frames(5);
        assertEquals(List.of("start"), heard);
        assertEquals(5, fractions.size());
        assertEquals(0.5F, fractions.get(4), 0.001F);
        // Ten more frames bring the total to 240 ms, which is past 160, so the last fraction is
        // exactly 1 and "end" follows "start" once.
        frames(10);
        assertEquals(1F, fractions.get(fractions.size() - 1), 0F);
        assertEquals(List.of("start", "end"), heard);
        for (int i = 1; i < fractions.size(); i++) {
            assertTrue(fractions.get(i) > fractions.get(i - 1));
        }
    }

    @Test
    public void aViewWithNoParentEndsItAtOnce() {
        ValueAnimatorCompat animator = animatorOnAView();
        animator.start();
        frames(1);
        // With its target detached between frames, the animator jumps to fraction 1 and ends at
        // the next frame instead of running its course.
        parent.removeAllViews();
        frames(1);
        assertEquals(1F, animator.getAnimatedFraction(), 0F);
        assertEquals(List.of("start", "end"), heard);
    }

    @Test
    public void cancelReportsCancelThenEndOnce() {
        ValueAnimatorCompat animator = animatorOnAView();
        // An animator that never started still reports "end", but not "start" or "cancel".
        animator.cancel();
        assertEquals(List.of("end"), heard);

        heard.clear();
        animator = animatorOnAView();
        animator.start();
        animator.cancel();
        // The second cancel adds nothing, so each of cancel and end is heard once.
        animator.cancel();
        assertEquals(List.of("start", "cancel", "end"), heard);
    }
}
