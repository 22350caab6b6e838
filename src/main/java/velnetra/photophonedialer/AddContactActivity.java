/*
 * Turns the three text fields into one ContentProviderOperation batch when save is tapped: a raw
 * contact insert goes first, then Data rows for the name, a mobile number and, if given, a home
 * email, each pointing back at that raw contact. A blank name or number stops with a toast before
 * anything is written. A successful batch finishes the activity, while any exception leaves the
 * entered text in place for another try.
 */
package velnetra.photophonedialer;

import android.content.ContentProviderOperation;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Saves a new contact (name, number and an optional email) to the phone's contacts.
 */
public class AddContactActivity extends AppCompatActivity implements View.OnClickListener {
    EditText nameEdit;
    EditText phoneEdit;
    EditText emailEdit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Trimming means input made only of spaces counts as empty below, so a number of "   " is
        // refused like a blank one.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (name.isEmpty() || phone.isEmpty()) {
            Toast.makeText(this, "Enter a name and a number.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact must stay operation 0, because dataRow back-references index 0 for
        // RAW_CONTACT_ID; putting another operation first would attach the rows to the wrong
        // result. Null account type and name leave the contact tied to no account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(dataRow(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(dataRow(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        // The email row is added only for non-empty input, so the batch holds three or four
        // operations.
        if (!email.isEmpty()) {
            ops.add(dataRow(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email)
                    .withValue(Email.TYPE, Email.TYPE_HOME).build());
        }
        // Any exception from applyBatch, such as a SecurityException when WRITE_CONTACTS is not
        // granted, lands in the catch, and the screen stays open.
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(this, "Contact saved.", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Contact not saved.", Toast.LENGTH_SHORT).show();
        }
    }

    /** A Data row of the given kind for the raw contact the batch inserts first. */
    private ContentProviderOperation.Builder dataRow(String mimeType) {
        // withValueBackReference fills RAW_CONTACT_ID at apply time with the id that operation 0
        // of the same batch returned.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
