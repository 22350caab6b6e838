/*
 * Opens Change_Fonts1 and checks that it shows one row per file in the fonts asset folder. It then
 * checks that tapping the second row stores "fonts/" plus that file name and applies it to the
 * title, and that a dial pad launched afterwards uses the same font. Last, the back image finishes
 * the screen.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import velnetra.photophonedialer.util.PermissionStore;

/** Change_Fonts1 lists the asset fonts; a tap applies one to its title and to the dial pad. */
@RunWith(RobolectricTestRunner.class)
public class Change_Fonts1Test {

    @Test
    public void tappedFontIsStoredAndUsedByTheDialPad() throws IOException {
        Change_Fonts1 activity = Robolectric.setupActivity(Change_Fonts1.class);
        String[] fonts = activity.getAssets().list("fonts");
        RecyclerView grid = activity.findViewById(R.id.font_recycler_view);
        assertEquals(fonts.length, grid.getAdapter().getItemCount());
        // The child count equals the font count only when every row is laid out at once, so this
        // holds only while the fonts fit on one screen.
        assertEquals(fonts.length, grid.getChildCount());

        grid.getChildAt(1).performClick();
        String path = "fonts/" + fonts[1];
        assertEquals(path, PermissionStore.getInstance(activity).getFont());
        // The shadow typeface's family name holds the asset path it was created from, which lets
        // the test compare paths directly.
        assertEquals(path, shadowOf(Change_Fonts1.titleView.getTypeface()).getFontDescription().getFamilyName());
        TextView number = DialpadFragmentTest.launchDialpad().findViewById(R.id.txt_number);
        assertEquals(path, shadowOf(number.getTypeface()).getFontDescription().getFamilyName());

        activity.findViewById(R.id.img_Back).performClick();
        assertTrue(activity.isFinishing());
    }
}
