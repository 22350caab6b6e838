/*
 * Checks the built-in background picker from grid to dial pad. The grid shows one item per entry
 * of ResourceArrays.backgroundImages. A tap stores the choice in the "key" preferences and
 * finishes the screen, and a dial pad opened afterwards draws that resource. Storing a photo
 * through SetPhotoActivity then replaces it with a bitmap, so both paths share the same stored
 * state and the later one wins.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velnetra.photophonedialer.util.ResourceArrays;

/** DefBackground's grid of built-in backgrounds, and the dial pad showing the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class DefBackgroundTest {

    @Test
    public void chosenBackgroundIsShownUntilAPhotoIsStored() {
        DefBackground activity = Robolectric.setupActivity(DefBackground.class);
        GridView grid = activity.findViewById(R.id.defbackListv);
        // No layout pass runs in the test, so the shadow has to build the adapter's item views
        // before the grid has any children to count or click.
        shadowOf(grid).populateItems();
        assertEquals(ResourceArrays.backgroundImages.length, grid.getChildCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SharedPreferences key = activity.getSharedPreferences("key", 0);
        assertTrue(key.getBoolean("isdef", false));
        assertEquals(1, key.getInt("defno", 0));
        assertTrue(activity.isFinishing());
        assertEquals(ResourceArrays.backgroundImages[1], shadowOf(DialpadFragmentTest.launchDialpad().getBackground()).getCreatedFromResId());

        // SetPhotoActivity reads its picture from this static field, and a blank 30x40 bitmap is
        // enough for Done to store a photo.
        SharedBitmapApp.selectedBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        Robolectric.setupActivity(SetPhotoActivity.class).findViewById(R.id.buttonDone).performClick();
        assertTrue(DialpadFragmentTest.launchDialpad().getBackground() instanceof BitmapDrawable);
    }
}
