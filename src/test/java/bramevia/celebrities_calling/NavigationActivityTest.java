package bramevia.celebrities_calling;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bramevia.celebrities_calling.activity.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    @Test
    public void starts() {
        NavigationActivity a = Robolectric.setupActivity(NavigationActivity.class);
        assertNotNull(a.findViewById(R.id.call));
        assertEquals(2130903093, R.mipmap.skin7);
    }
}
