/*
 * Exercises the contacts list and the detail screen over a contacts provider registered before
 * each test, with rows inserted directly through the resolver. The first test follows
 * Call_LogHistory's permission flow to a sorted list and a tap that opens ContactDetailActivity.
 * The second checks the detail screen's fields, its masked photo and its call, message, email and
 * favourite actions. The third covers contacts with no email or photo.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import standin.contacts.ContactsProvider;
import velnetra.photophonedialer.util.ContactInfo;
import velnetra.photophonedialer.util.PermissionStore;

/** The contacts list (CallLogFragment) and ContactDetailActivity, over the contacts stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    /**
     * Resolver of the test application; the helpers insert through it and the assertions read
     * provider rows back through it.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Inserts one Data row for a raw contact and returns its id. data1 holds the value (name,
     * number or address) and data15 the photo bytes, the columns that DISPLAY_NAME, NUMBER,
     * ADDRESS and Photo.PHOTO map to.
     */
    private long row(long contact, String mimeType, String value, byte[] blob) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put("data1", value);
        values.put("data15", blob);
        return ContentUris.parseId(resolver.insert(ContactsContract.Data.CONTENT_URI, values));
    }

    private long contact(String name, String phone) {
        // Empty values make a raw contact with no account; the later getContactId assertion
        // expects the list to report this same raw contact id.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        row(id, StructuredName.CONTENT_ITEM_TYPE, name, null);
        row(id, Phone.CONTENT_ITEM_TYPE, phone, null);
        return id;
    }

    @Test
    public void listAsksThenShowsContactsByNameAndOpensDetail() {
        // Inserted out of name order, so only the list's ascending sort can put Adam first.
        contact("Zoe", "555");
        long adam = contact("Adam", "111");
        row(adam, Email.CONTENT_ITEM_TYPE, "adam@example.com", null);
        contact("Nobody", "222");
        Call_LogHistory activity = Robolectric.setupActivity(Call_LogHistory.class);
        // Nothing is granted yet, so the fragment asks under request code 214 and no list fragment
        // has been placed.
        assertEquals(214, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace));

        // Without the call log the list stays hidden.
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG};
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; one denial among the three must give
        // the toast and store no grant.
        activity.onRequestPermissionsResult(214, permissions, new int[]{0, 0, -1});
        assertEquals("Some Permission is Denied.", ShadowToast.getTextOfLatestToast());
        assertFalse(PermissionStore.getInstance(activity).isGranted());
        // The real grants are set too, because the fragment checks READ_CONTACTS itself and not
        // only the stored flag.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(214, permissions, new int[]{0, 0, 0});
        // Idling the main looper runs pending main-thread work, such as a fragment transaction,
        // before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace).getView().findViewById(R.id.list_contacts);
        // Three contacts with one number each give three rows; Adam's email row adds none.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Adam", ((ContactInfo) list.getAdapter().getItem(0)).getName());
        assertEquals("Nobody", ((ContactInfo) list.getAdapter().getItem(1)).getName());
        assertEquals("Zoe", ((ContactInfo) list.getAdapter().getItem(2)).getName());

        // Position 0 is Adam after sorting, so the started intent must carry his number, email and
        // raw contact id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactInfo contact = (ContactInfo) detail.getSerializableExtra("contact");
        assertEquals("111", contact.getPhone());
        assertEquals("adam@example.com", contact.getEmail());
        assertEquals(adam, contact.getContactId());
    }

    /**
     * Takes the detail screen through its full start-up lifecycle for a ContactInfo passed under
     * the "contact" extra.
     */
    private static ContactDetailActivity detail(ContactInfo contact) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("contact", contact);
        return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the bitmap the contact image currently shows, assuming it is a BitmapDrawable.
     */
    private static Bitmap shownPhoto(ContactDetailActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_dialog_contact)).getDrawable()).getBitmap();
    }

    @Test
    public void detailShowsTheContactAndActsOnIt() {
        long adam = contact("Adam", "111");
        // A solid green 50x50 PNG stored as the photo row makes the masked result easy to test:
        // any pixel inside the shape is green.
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        row(adam, Photo.CONTENT_ITEM_TYPE, null, png.toByteArray());

        // A recreated screen (e.g. after rotation) still shows the contact.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("contact", new ContactInfo("Adam", "111", "adam@example.com", adam));
        // recreate() destroys and rebuilds the activity, so the assertions below run against the
        // rebuilt instance.
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().recreate().get();
        assertEquals("Adam", ((TextView) activity.findViewById(R.id.txt_contact_name)).getText().toString());
        assertEquals("111", ((TextView) activity.findViewById(R.id.txt_phone_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_email).getVisibility());
        assertEquals("adam@example.com", ((TextView) activity.findViewById(R.id.txt_email)).getText().toString());
        // The photo is cut to the mask's circle: green inside, transparent in the corners.
        Bitmap photo = shownPhoto(activity);
        assertEquals(Color.GREEN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        // Alpha 0 in the corner shows the mask removed the photo outside its shape.
        assertEquals(0, Color.alpha(photo.getPixel(0, 0)));

        // Without CALL_PHONE the first tap starts nothing; after the grant the same tap starts
        // ACTION_CALL with a tel: URI of the number.
        activity.findViewById(R.id.img_phone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.img_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:111", call.getData().toString());

        // Message and email both go through a chooser, so the sms: and mailto: targets are read
        // from the wrapped EXTRA_INTENT.
        activity.findViewById(R.id.img_msg).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sms.getAction());
        assertEquals("sms:111", ((Intent) sms.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
        activity.findViewById(R.id.img_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:adam@example.com", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());

        // The favourite action must set the contact's starred column to 1, read back from the
        // Contacts table by _id.
        activity.findViewById(R.id.txt_add_to_fav).performClick();
        Cursor starred = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"starred"}, "_id = ?", new String[]{String.valueOf(adam)}, null);
        starred.moveToFirst();
        assertEquals(1, starred.getInt(0));
        starred.close();
    }

    @Test
    public void detailWithoutEmailOrPhotoHidesTheRowAndFallsBack() {
        // A null email hides the email row, and with no photo row a name starting with a Latin
        // letter shows an image whose corner is transparent.
        ContactDetailActivity latin = detail(new ContactInfo("Bob", "222", null, 0));
        assertEquals(View.GONE, latin.findViewById(R.id.ll_email).getVisibility());
        assertEquals(0, Color.alpha(shownPhoto(latin).getPixel(0, 0)));

        // A name that doesn't start with a Latin letter gets letterImages[0], opaque to its corners.
        ContactDetailActivity other = detail(new ContactInfo("Élodie", "333", "", 0));
        // An empty-string email hides the row just as null does, and the fallback image fills the
        // corner with the opaque colour the test expects.
        assertEquals(View.GONE, other.findViewById(R.id.ll_email).getVisibility());
        assertEquals(Color.rgb(0x8E, 0x24, 0xAA), shownPhoto(other).getPixel(0, 0));
        // So does an empty name.
        assertEquals(Color.rgb(0x8E, 0x24, 0xAA), shownPhoto(detail(new ContactInfo("", "444", null, 0))).getPixel(0, 0));
    }
}
