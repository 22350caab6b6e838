// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// doesn't have: an SQLite store with just what the app calls. Raw contacts and contacts are one
// table here; a StructuredName row names its contact. Tests and the start register it with
// Robolectric.setupContentProvider.
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                        + " account_name TEXT, display_name TEXT, starred INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB)");
                db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id, display_name,"
                        + " starred FROM data JOIN contacts ON contacts._id = raw_contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        if ("/contacts".equals(path)) {
            return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }
        String mimeType = "/data/phones".equals(path) ? Phone.CONTENT_ITEM_TYPE
                : "/data/emails".equals(path) ? Email.CONTENT_ITEM_TYPE : null;
        if (mimeType != null) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "mimetype = ?";
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
            }
            args[args.length - 1] = mimeType;
            selectionArgs = args;
        }
        return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("/raw_contacts".equals(uri.getPath())) {
            return ContentUris.withAppendedId(uri, db.insert("contacts", "display_name", values));
        }
        long id = db.insert("data", null, values);
        String mimeType = values.getAsString("mimetype");
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
            db.update("contacts", contact, "_id = ?", new String[]{values.getAsString("raw_contact_id")});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update goes to the contacts table whatever the URI, unlike the real provider,
        // which chooses the table from the URI and can also update data rows.
        return db.update("contacts", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion always throws here, whereas the real provider deletes the matching raw contacts
        // or data rows.
        throw new UnsupportedOperationException("The contacts stand-in deletes nothing");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, while the real provider returns MIME types for its contacts
        // and data URIs.
        return null;
    }
}
