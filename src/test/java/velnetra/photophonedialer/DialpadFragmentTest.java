/*
 * Drives DialMainActivity through Robolectric: typing, deleting and calling on the keypad, DTMF
 * tones gated by the dial-check setting, the CALL_PHONE request, and switching between keypad and
 * call log by icon and by swipe. Settings live in the PermissionStore singleton and in the
 * application's granted permissions, so the order of steps in each test matters. launchDialpad is
 * also used by other test classes to see how a fresh keypad renders after they change stored
 * settings.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import velnetra.photophonedialer.fragment.CallLogFragment;
import velnetra.photophonedialer.fragment.DialpadFragment;
import velnetra.photophonedialer.util.PermissionStore;

/** The dialer: DialMainActivity on its keypad, and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class DialpadFragmentTest {

    /** Opens the dialer as the user does and returns the keypad's view. */
    static View launchDialpad() {
        // Each call builds a new activity through its whole start-up, so the returned view
        // reflects whatever is stored at that moment; the keypad is the fragment placed in
        // layoutToReplace at start.
        DialMainActivity activity = Robolectric.setupActivity(DialMainActivity.class);
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace).getView();
    }

    /**
     * Clicks every key whose label equals the text exactly, so it relies on labels being unique
     * among grid_keys' children and on every child being a Button; a label with no match clicks
     * nothing and raises no error.
     */
    private static void press(View pad, String key) {
        ViewGroup keys = pad.findViewById(R.id.grid_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((Button) keys.getChildAt(i)).getText().toString().equals(key)) {
                keys.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void keypadTypesDeletesCallsAndPlaysTones() {
        PermissionStore store = PermissionStore.getInstance(RuntimeEnvironment.getApplication());
        // Dial check is turned on first because the keys play tones only while it is on, as the
        // later press of 1 with it off shows.
        store.setDialCheckEnabled(true);
        View pad = launchDialpad();
        DialMainActivity activity = (DialMainActivity) pad.getContext();
        TextView number = pad.findViewById(R.id.txt_number);

        // With an empty number, the call button only shows a toast and starts nothing.
        pad.findViewById(R.id.btn_call).performClick();
        assertEquals("Enter a number to call.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(pad, "5");
        press(pad, "*");
        press(pad, "#");
        press(pad, "7");
        // Delete removes the last character, so 5*#7 becomes 5*#. It plays no tone, leaving
        // exactly four tones for the four key presses.
        pad.findViewById(R.id.btn_delete).performClick();
        assertEquals("5*#", number.getText().toString());
        assertEquals(4, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
        // The star key maps to TONE_DTMF_S and the hash key to TONE_DTMF_P.
        assertEquals(ToneGenerator.TONE_DTMF_S, ShadowToneGenerator.getPlayedTones().get(1).type());
        assertEquals(ToneGenerator.TONE_DTMF_P, ShadowToneGenerator.getPlayedTones().get(2).type());

        store.setDialCheckEnabled(false);
        press(pad, "1");
        // The 1 is still typed, as the later tel:5*#1 shows, but no fifth tone is played.
        assertEquals(4, ShadowToneGenerator.getPlayedTones().size());

        pad.findViewById(R.id.btn_call).performClick();
        // Without CALL_PHONE, the call button requests the permission instead of calling;
        // Robolectric records the request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pad.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        // The typed text goes into the tel: URI as it stands, star and hash included.
        assertEquals("tel:5*#1", call.getData().toString());
    }

    /**
     * Sends down, move and up at y 300 through the activity's dispatchTouchEvent over 40 ms. It
     * then drains the main looper so the fragment change the gesture triggers is committed before
     * the caller checks. A fromX below toX is a swipe to the right.
     */
    private static void swipe(DialMainActivity activity, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(DialMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace);
    }

    @Test
    public void tabsSwitchByIconAndSwipe() {
        DialMainActivity activity = Robolectric.setupActivity(DialMainActivity.class);
        assertTrue(shown(activity) instanceof DialpadFragment);

        activity.findViewById(R.id.img_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof CallLogFragment);
        // Opening the call log asks for a permission with request code 214.
        assertEquals(214, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An interrupted request answers with nothing, which grants nothing.
        activity.onRequestPermissionsResult(214, new String[0], new int[0]);
        assertFalse(PermissionStore.getInstance(activity).isGranted());
        // The contacts icon switches to its selected drawable while the list is shown.
        assertEquals(R.drawable.contact_selected1, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.img_contacts)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.img_keypad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof DialpadFragment);

        // From the keypad a swipe to the right goes back to the list, and one to the left returns.
        swipe(activity, 20, 300);
        assertTrue(shown(activity) instanceof CallLogFragment);
        swipe(activity, 300, 20);
        assertTrue(shown(activity) instanceof DialpadFragment);

        activity.findViewById(R.id.img_settings).performClick();
        // Settings opens as a separate activity rather than as a fragment in layoutToReplace.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
