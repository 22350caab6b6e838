/*
 * Runs AddContactActivity against a contacts provider registered under ContactsContract.AUTHORITY.
 * It first checks that a save with only a name is refused, then that a full save finishes the
 * screen and stores the email. Last, it checks that the list in Call_LogHistory shows the saved
 * entry once the permissions are granted.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.contacts.ContactsProvider;
import velnetra.photophonedialer.util.ContactInfo;

/** AddContactActivity saves into the contacts stand-in, and the list shows the contact. */
@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    /**
     * Closes the cursor after reading its size so each query's cursor is released.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void savesAContactThatTheListShowsAndNothingWithoutANumber() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AddContactActivity activity = Robolectric.setupActivity(AddContactActivity.class);
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Ann");
        activity.findViewById(R.id.btn_save).performClick();
        // With the phone blank, onClick returns before building the batch, so nothing is inserted
        // and the screen stays open.
        assertFalse(activity.isFinishing());
        assertEquals(0, count(activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)));

        ((EditText) activity.findViewById(R.id.edt_phone)).setText("123");
        ((EditText) activity.findViewById(R.id.edt_email)).setText("ann@example.com");
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        // "data1" is the column Email.ADDRESS names, so this finds the Data row built from the
        // email field.
        assertEquals(1, count(activity.getContentResolver().query(Email.CONTENT_URI, null, "data1 = ?", new String[]{"ann@example.com"}, null)));

        // Granting before the activity starts lets CallLogFragment load contacts instead of asking
        // for permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Call_LogHistory log = Robolectric.setupActivity(Call_LogHistory.class);
        ListView list = log.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace).getView().findViewById(R.id.list_contacts);
        assertEquals(1, list.getAdapter().getCount());
        ContactInfo saved = (ContactInfo) list.getAdapter().getItem(0);
        assertEquals("Ann", saved.getName());
        assertEquals("123", saved.getPhone());
        assertEquals("ann@example.com", saved.getEmail());
    }
}
