/*
 * Robolectric tests for the two ways into the app from outside its screens: the WatchWidget image
 * and a double tap on the live wallpaper both start NavigationActivity. assertNavigationOpened
 * idles the main looper so the click or tap handler can run, then reads the activity the
 * application started.
 */
package bramevia.celebrities_calling;

import static bramevia.celebrities_calling.Calls.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import bramevia.celebrities_calling.activity.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndWallpaperTest {

    private static void assertNavigationOpened() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void widgetImageOpensTheApp() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // createWidget inflates R.layout.widget through WatchWidget, so the image carries the
        // provider's click action.
        int id = widgets.createWidget(WatchWidget.class, R.layout.widget);
        widgets.getViewFor(id).findViewById(R.id.image).performClick();
        assertNavigationOpened();
    }

    @Test
    public void wallpaperDrawsTheBackgroundAndOpensTheAppOnDoubleTap() {
        Wallpaper_Service service = Robolectric.setupService(Wallpaper_Service.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Creating the engine loads the static background bitmap that the wallpaper draws.
        engine.onCreate(engine.getSurfaceHolder());
        assertNotNull(Wallpaper_Service.backgroundBitmap);

        long start = SystemClock.uptimeMillis();
        // Down, up, down, up at one point 60 ms apart, at 0, 60, 120 and 180 ms, make a double
        // tap.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            long time = start + i * 60;
            engine.onTouchEvent(MotionEvent.obtain(start, time, actions[i], 100, 100, 0));
        }
        assertNavigationOpened();
    }
}
