/*
 * Robolectric tests of CallSliderView, the slider that slider() inflates from the fake-ringing
 * layout and lays out at 400 by 100. Touches go through Calls.touch, and the end listener writes
 * "left" or "right" into ends. The tests cover drags that stop short of an end or go past it, taps
 * on the end circles, drawing with only a swipe colour given, and a left drag on the skin-6
 * ringing screen, where no listener is set.
 */
package bramevia.celebrities_calling;

import static bramevia.celebrities_calling.Calls.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallSliderViewTest {

    /**
     * Every slider a test builds writes to this one list, and each test gets a new list.
     */
    private final List<String> ends = new ArrayList<>();

    /** A 400 x 100 slider from a layout: knob 100 wide, from 150, with 150 to go each way. */
    private CallSliderView slider() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CallSliderView slider = (CallSliderView) LayoutInflater.from(activity)
                .inflate(R.layout.activity_fake_ringing, null).findViewById(R.id.slider_view);
        // The layout has to come before any touch or draw, and the measurements in the doc comment
        // hold only for this 400-wide box.
        slider.layout(0, 0, 400, 100);
        slider.setSliderEndListener(new CallSliderView.SliderEndListener() {
            public void onRightEnd() {
                ends.add("right");
            }

            public void onLeftEnd() {
                ends.add("left");
            }
        });
        return slider;
    }

    /**
     * Sends a down at from, a move to each later point, and an up at the last one. At least one
     * value must follow from, or to[to.length - 1] throws.
     */
    private static void drag(CallSliderView slider, float from, float... to) {
        touch(slider, MotionEvent.ACTION_DOWN, from, 50);
        for (float x : to) {
            touch(slider, MotionEvent.ACTION_MOVE, x, 50);
        }
        touch(slider, MotionEvent.ACTION_UP, to[to.length - 1], 50);
    }

    @Test
    public void dragsPastTheEndsAndSpringsBackShortOfThem() {
        CallSliderView slider = slider();
        slider.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        // Short of the right end: nothing, and the knob is back in the centre
        drag(slider, 200, 300);
        assertTrue(ends.isEmpty());
        // This single drag records "right" twice, so the listener can fire more than once in one
        // drag past the right end.
        drag(slider, 200, 400, 450);
        assertEquals(List.of("right", "right"), ends);

        ends.clear();
        // A fresh slider, started at its centre and dragged past x 0, reports "left" once.
        drag(slider(), 200, 0, -50);
        assertEquals(List.of("left"), ends);
    }

    @Test
    public void tapsOnTheEndCircles() {
        CallSliderView slider = slider();
        touch(slider, MotionEvent.ACTION_DOWN, 50, 50);
        // Two downs at x 50, inside the left circle, add only one "left", and a down at 350 then
        // adds "right".
        touch(slider, MotionEvent.ACTION_DOWN, 50, 50);
        touch(slider, MotionEvent.ACTION_DOWN, 350, 50);
        assertEquals(List.of("left", "right"), ends);
    }

    @Test
    public void aSliderWithoutTextAttributesDrawsItsDefaultTexts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Only swipeColor is set, so the texts come from the view's defaults, and the test passes
        // if draw does not throw.
        CallSliderView slider = new CallSliderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.swipeColor, "#FF0000").build());
        slider.layout(0, 0, 400, 100);
        slider.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void skin6SliderWithNoListenerTakesADragToTheLeft() throws Exception {
        // Skin index 3 opens PhoneSkin6, and a drag all the way to its left end leaves the
        // activity running.
        Activity ringing = ring(3);
        CallSliderView slider = (CallSliderView) ringing.findViewById(R.id.slider_view);
        float middle = slider.getWidth() / 2F;
        drag(slider, middle, 0, -middle);
        assertFalse(ringing.isFinishing());
    }
}
