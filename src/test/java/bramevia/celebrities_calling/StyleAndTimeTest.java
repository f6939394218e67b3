/*
 * Robolectric tests for the two pick screens. BackGroundSelection shows skins in a static pager,
 * opens on the page that matches the stored icon id, and on a tap, save, back or up stores the
 * page index in selectedSkinIndex and finishes. SetTime lists seven preset delays and a custom
 * time; a preset stores its delay and option at once and keeps the option in the SETTINGS
 * preferences, while the custom time waits for a time picker. openStyles sets the stored id before
 * launch because the screen reads it to choose its first page.
 */
package bramevia.celebrities_calling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

import bramevia.celebrities_calling.activity.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class StyleAndTimeTest {

    private static BackGroundSelection openStyles(int storedId) {
        // Must be set before setup, since the start page is chosen while the screen is created.
        IconResource.iconResId = storedId;
        return Robolectric.setupActivity(BackGroundSelection.class);
    }

    /** The page view that the pager shows. */
    private static View shownPage(ViewPager pager) {
        // Idling lets the pager lay out its pages; the page whose left edge equals the pager's
        // scroll offset is the one on screen after setCurrentItem(n, false).
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void stylesOpenOnTheStoredSkinAndTitleThePage() {
        // A stored skin2 opens on page 2; an id that matches no skin, such as 12345, opens on page
        // 0.
        BackGroundSelection styles = openStyles(R.mipmap.skin2);
        assertEquals(2, BackGroundSelection.pager.getCurrentItem());
        BackGroundSelection.pager.setCurrentItem(3, false);
        // The action bar title follows the page through MainFragment.styleNames.
        assertEquals(MainFragment.styleNames[3], styles.getSupportActionBar().getTitle());

        openStyles(12345);
        assertEquals(0, BackGroundSelection.pager.getCurrentItem());
    }

    @Test
    public void tappingAPageOrSaveStoresItsSkin() {
        BackGroundSelection styles = openStyles(R.mipmap.skin7);
        BackGroundSelection.pager.setCurrentItem(5, false);
        // Page 5 stores the skin1 icon and index 5, and on page 3 save stores skin6 and index 3,
        // so page number and icon number differ.
        shownPage(BackGroundSelection.pager).findViewById(R.id.flag).performClick();
        assertEquals(R.mipmap.skin1, IconResource.iconResId);
        assertEquals(5, BackGroundSelection.selectedSkinIndex);
        assertTrue(styles.isFinishing());

        styles = openStyles(R.mipmap.skin7);
        BackGroundSelection.pager.setCurrentItem(3, false);
        styles.findViewById(R.id.save).performClick();
        assertEquals(R.mipmap.skin6, IconResource.iconResId);
        assertEquals(3, BackGroundSelection.selectedSkinIndex);
        assertTrue(styles.isFinishing());
    }

    @Test
    public void backAndUpKeepThePageAndTheHintGoesOnTap() {
        BackGroundSelection styles = openStyles(R.mipmap.skin7);
        BackGroundSelection.pager.setCurrentItem(4, false);
        // Back keeps the page in view as the chosen index and finishes, just as up does below,
        // where onOptionsItemSelected also reports the home item as handled.
        styles.onBackPressed();
        assertEquals(4, BackGroundSelection.selectedSkinIndex);
        assertTrue(styles.isFinishing());

        styles = openStyles(R.mipmap.skin7);
        BackGroundSelection.pager.setCurrentItem(6, false);
        assertTrue(styles.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(6, BackGroundSelection.selectedSkinIndex);
        assertTrue(styles.isFinishing());

        styles = openStyles(R.mipmap.skin7);
        LinearLayout linear = (LinearLayout) styles.findViewById(R.id.linear1);
        // Tapping the hint removes it from linear1.
        styles.findViewById(R.id.alertView1).performClick();
        assertNull(linear.findViewById(R.id.alertView1));
    }

    @Test
    public void presetDelaysSetTheDelayAndStoreTheOption() {
        // Preset delays in seconds for options 0 to 6; the list has 8 rows, and the eighth is the
        // custom time.
        int[] delays = {5, 10, 15, 30, 60, 120, 300};
        for (int option = 0; option < delays.length; option++) {
            SetTime time = Robolectric.setupActivity(SetTime.class);
            ListView list = (ListView) time.findViewById(R.id.list1);
            assertEquals(8, list.getAdapter().getCount());
            list.performItemClick(null, option, option);
            assertEquals(delays[option], SetTime.delaySeconds);
            assertEquals(option, SetTime.selectedOption);
            // The option is stored under "speech" in the SETTINGS preferences, and -1 would mean
            // nothing was stored.
            assertEquals(option, time.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                    .getInt("speech", -1));
            assertTrue(time.isFinishing());
        }
    }

    @Test
    public void customTimeIsChosenOnlyOnceAPickedTimeSetsItsNextOccurrence() {
        // These values are set first so the test can show that opening the picker changes neither
        // of them.
        SetTime.delaySeconds = 30;
        SetTime.selectedOption = 3;
        SetTime time = Robolectric.setupActivity(SetTime.class);
        ((ListView) time.findViewById(R.id.list1)).performItemClick(null, 7, 7);
        // Idling commits the picker's fragment transaction, so its tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(time.getFragmentManager().findFragmentByTag("Timepickerdialog"));
        assertFalse(time.isFinishing());
        assertEquals(30, SetTime.delaySeconds);
        // Dismissing the picker here leaves the previous option in force
        assertEquals(3, SetTime.selectedOption);
        assertEquals(3, time.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getInt("speech", -1));

        // A minute ago comes next tomorrow
        Calendar now = Calendar.getInstance();
        // A time one minute ago has passed today, so its next occurrence is tomorrow at that hour
        // and minute with seconds set to 0; the expected date adds one day to match.
        now.add(Calendar.MINUTE, -1);
        time.onTimeSet(null, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertEquals(7, SetTime.selectedOption);
        assertEquals(7, time.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getInt("speech", -1));
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(SetTime.customTimeMillis);
        now.add(Calendar.DATE, 1);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        assertEquals(now.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(now.get(Calendar.MINUTE), picked.get(Calendar.MINUTE));
        assertEquals(0, picked.get(Calendar.SECOND));
        assertTrue(time.isFinishing());
    }
}
