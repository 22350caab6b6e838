/*
 * Checks that each of HomeActivity's three buttons starts its screen, and that each screen, built
 * from the very intent it was started with, gets through setup without finishing. A contacts
 * provider is registered first under ContactsContract.AUTHORITY so that any contacts query made
 * during setup reaches a provider.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.contacts.ContactsProvider;

/** The app's start: HomeActivity, whose buttons open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        int[] buttons = {R.id.btn_dialer, R.id.btn_call_log, R.id.btn_fonts};
        Class<?>[] screens = {DialMainActivity.class, Call_LogHistory.class, Change_Fonts1.class};
        // buttons and screens are parallel arrays: index i pairs a button with the activity it
        // must start.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertFalse(screen.isFinishing());
        }
    }
}
