/*
 * Exercises SettingsActivity: the dial-check icon toggling a flag kept in PermissionStore; the
 * rows that start other screens, where the photo row first asks for the storage permission; and
 * the rate prompt that appears three seconds after the screen opens. Whether the prompt shows
 * depends on dialog_count and isRated, read and written through Glob's preference helpers, so each
 * test sets those before opening the screen.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import velnetra.photophonedialer.Splesh.Glob;
import velnetra.photophonedialer.util.PermissionStore;

/** SettingsActivity: the dial-check toggle, its rows and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Returns the drawable resource the dial-check icon was last given.
     */
    private static int shownIcon(SettingsActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_dial_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dialCheckToggleFlipsTheStoredFlagAndIcon() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The flag starts off in a fresh test, so the icon starts as btn_false.
        assertEquals(R.drawable.btn_false, shownIcon(activity));
        activity.findViewById(R.id.img_dial_check).performClick();
        assertTrue(PermissionStore.getInstance(activity).isDialCheckEnabled());
        assertEquals(R.drawable.btn_true, shownIcon(activity));
        // A newly built activity shows btn_true too, so the state is read back from the store and
        // not kept only in the view.
        assertEquals(R.drawable.btn_true, shownIcon(Robolectric.setupActivity(SettingsActivity.class)));
        activity.findViewById(R.id.img_dial_check).performClick();
        assertFalse(PermissionStore.getInstance(activity).isDialCheckEnabled());
        assertEquals(R.drawable.btn_false, shownIcon(activity));
    }

    @Test
    public void eachRowStartsItsScreen() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        int[] rows = {R.id.rl_select_theme, R.id.rl_add_contact, R.id.rl_ChangeFonts};
        Class<?>[] screens = {ThemeActivity.class, AddContactActivity.class, DefBackground.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The picker waits for the storage permission.
        activity.findViewById(R.id.rl_select_photo).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 3 with a granted result (0 is PERMISSION_GRANTED) makes the activity start
        // the picker.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent wraps the pick: its EXTRA_INTENT holds an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens a new SettingsActivity and moves the main looper's clock on three seconds so the
     * delayed prompt can run; returns the latest dialog, or null when none was shown.
     */
    private static Dialog promptAfterThreeSeconds() {
        Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptOpensOnAFirstVisitOnlyAndRatingAdvancesTheCount() {
        Context app = RuntimeEnvironment.getApplication();
        Glob.setPref(app, "dialog_count", 2);
        // At a count of 2, nothing shows within the three seconds; at 1, the prompt shows.
        assertNull(promptAfterThreeSeconds());

        Glob.setPref(app, "dialog_count", 1);
        Dialog prompt = promptAfterThreeSeconds();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.rate).performClick();
        // The store page is looked for on the application, not the activity, because the rate
        // button starts it from there.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Glob.app_link, store.getData().toString());
        // Rating moves the count from 1 to 2 and sets isRated before the prompt closes.
        assertEquals(2, Glob.getPref(app, "dialog_count"));
        assertTrue(Glob.getBoolPref(app, "isRated"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void noThanksResetsTheCountSoThePromptComesBack() {
        Context app = RuntimeEnvironment.getApplication();
        Glob.setBoolPref(app, "isRated", true);
        // With isRated set, this first visit moves the count on to 2 after scheduling the prompt.
        Dialog prompt = promptAfterThreeSeconds();
        assertEquals(2, Glob.getPref(app, "dialog_count"));
        prompt.findViewById(R.id.nothanks).performClick();
        // No thanks brings the count back to 1 and clears isRated, which is why the next visit
        // prompts again.
        assertEquals(1, Glob.getPref(app, "dialog_count"));
        assertFalse(Glob.getBoolPref(app, "isRated"));
        assertTrue(promptAfterThreeSeconds().isShowing());
    }
}
