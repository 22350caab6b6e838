/*
 * Checks that ThemeActivity's grid has one item per ResourceArrays.themeImages entry, and that
 * tapping the third item stores index 2 as the theme in PermissionStore and finishes the screen. A
 * dial pad opened afterwards must then draw themeImages[2] behind each of its 12 keys.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velnetra.photophonedialer.util.PermissionStore;
import velnetra.photophonedialer.util.ResourceArrays;

/** ThemeActivity's grid, and the dial pad's keys following the chosen theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void tappedThemeIsStoredAndDrawnBehindEachKey() {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        GridView grid = activity.findViewById(R.id.list_themes);
        shadowOf(grid).populateItems();
        assertEquals(ResourceArrays.themeImages.length, grid.getChildCount());
        // The click goes to the item view itself rather than through performItemClick, so the item
        // views handle their own taps.
        grid.getChildAt(2).performClick();
        assertEquals(2, PermissionStore.getInstance(activity).getTheme());
        assertTrue(activity.isFinishing());

        ViewGroup keys = DialpadFragmentTest.launchDialpad().findViewById(R.id.grid_keys);
        assertEquals(12, keys.getChildCount());
        for (int i = 0; i < keys.getChildCount(); i++) {
            assertEquals(ResourceArrays.themeImages[2], shadowOf(keys.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }
}
