/*
 * Shows one contact's name, phone, optional email and photo, and offers call, message, email and
 * add-to-favourites actions. The contact arrives as a Serializable ContactInfo under the key
 * "contact": from the launching intent on first start, and from the saved state after recreation.
 * onSaveInstanceState writes it back under that same key. onCreate fills the views and picks the
 * picture: the stored photo when the contacts provider has one, otherwise a default image for
 * names that do not start with a Latin letter. onClick builds its intents from the phone and email
 * text views, not from the contact object.
 */
package velnetra.photophonedialer;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.photophonedialer.util.ContactInfo;
import velnetra.photophonedialer.util.ResourceArrays;

public class ContactDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ContactInfo contact;
    String email = "";
    MaskImageView photoView;
    TextView nameView;
    TextView emailView;
    TextView phoneView;

    /**
     * Reads the data15 blob of the contact's Photo Data row; returns null if there is no row, no
     * blob, or the bytes won't decode.
     */
    private Bitmap loadContactPhoto(long contactId) {


        ContentResolver contentResolver=getContentResolver();
        String[] cols = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};
        // Selects this contact's Data rows whose MIME type is the photo kind. The id and the type
        // are bound arguments, matched in order to the two ? marks.
        String where =   ContactsContract.Data.CONTACT_ID+"=? AND "+ContactsContract.Data.MIMETYPE+"=?";
        String[] whereParameters = new String[]{Long.toString(contactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
        Cursor cursor = contentResolver.query (ContactsContract.Data.CONTENT_URI, cols, where, whereParameters,null);
        byte[] containerImage = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read; column 0 is the photo column, the only one
                // requested.
                containerImage = cursor.getBlob(0);
            }
            cursor.close();
        }

        if (containerImage != null) {
            return BitmapFactory.decodeByteArray(containerImage, 0, containerImage.length);
        }
        return null;
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.img_phone:
                // ACTION_CALL places the call at once rather than opening a dialer, and it needs
                // CALL_PHONE.
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneView.getText().toString()));
                // Below API 23, permissions are granted at install, so the call starts directly.
                // From 23 on it starts only if CALL_PHONE is already granted; otherwise the tap
                // does nothing and no permission request is made.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(intent);
                    return;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                    return;
                } else {
                    return;
                }
            case R.id.img_msg:
            case R.id.txt_send_msg:
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.parse("sms:" + phoneView.getText().toString()));
                // The chooser lets the user pick among the apps that handle the sms: address.
                startActivity(Intent.createChooser(sendIntent, "Complete action using"));
                return;
            case R.id.img_email:
                String uriText = "mailto:" + emailView.getText().toString();
                Intent sendIntent1 = new Intent(Intent.ACTION_SENDTO);
                sendIntent1.setType("text/plain");
                sendIntent1.setData(Uri.parse(uriText));
                startActivity(Intent.createChooser(sendIntent1, "Complete action using"));
                return;
            case R.id.txt_add_to_fav:
                // STARRED 1 marks the contact as a favourite in the contacts provider. Example:
                // for contact id 42 the selection becomes _id = 42, and a return of 0 rows, as for
                // an id no longer present, skips the toast.
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Contacts.STARRED, 1);
                // Stars this contact only; the toast shows only when it was starred.
                if (getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id= ?", new String[]{Long.toString(contact.getContactId())}) > 0) {
                    Toast.makeText(this, "Contact added to Favourite.", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extra is removed after reading, so a recreated activity takes the contact from its
        // saved state.
        this.contact = (ContactInfo) (savedInstanceState != null ? savedInstanceState.getSerializable("contact") : getIntent().getSerializableExtra("contact"));
        getIntent().removeExtra("contact");
        this.nameView = (TextView) findViewById(R.id.txt_contact_name);
        this.photoView = (MaskImageView) findViewById(R.id.img_dialog_contact);
        this.phoneView = (TextView) findViewById(R.id.txt_phone_num);
        // contact must be non-null here: with neither an intent extra nor saved state, getName
        // throws a NullPointerException.
        this.nameView.setText(this.contact.getName());
        this.phoneView.setText(this.contact.getPhone());
        this.emailView = (TextView) findViewById(R.id.txt_email);
        email = contact.getEmail();


        // A null or empty email hides the ll_email row; otherwise the row is shown with the
        // address.
        if(email!=null && !email.isEmpty())
        {
            findViewById(R.id.ll_email).setVisibility(View.VISIBLE);
            this.emailView.setText(this.contact.getEmail());
        }
        else{
            findViewById(R.id.ll_email).setVisibility(View.GONE);
        }




        Bitmap bp = loadContactPhoto(contact.getContactId());
        if (bp == null) {
            // An empty name has no first letter and gets the default picture.
            char c = nameView.length() > 0 ? nameView.getText().charAt(0) : ' ';
            // names not starting with a Latin letter get the default picture
            if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                // The mask sets the target size: the default image is scaled to the mask's width
                // and height. Names starting with A–Z or a–z get no picture set in this method.
                Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);

                bp = BitmapFactory.decodeResource(getResources(),
                        ResourceArrays.letterImages[0]);
                Bitmap resized = Bitmap.createScaledBitmap(bp, mask.getWidth(), mask.getHeight(), true);

                // Unlike the photo branch, only the scaled image is set here, without the mask.
                photoView.setImageBitmap(resized);
            }
        } else {
            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            // The stored photo is stretched to the mask's width and height, which can change its
            // aspect ratio, and is handed to the view together with the mask.
            Bitmap resized = Bitmap.createScaledBitmap(bp, mask.getWidth(), mask.getHeight(), true);

            photoView.setBitmaps(resized, mask);
        }

        this.photoView.setTransformation(false);
        findViewById(R.id.img_phone).setOnClickListener(this);
        findViewById(R.id.img_msg).setOnClickListener(this);
        findViewById(R.id.img_email).setOnClickListener(this);
        findViewById(R.id.txt_send_msg).setOnClickListener(this);
        findViewById(R.id.txt_add_to_fav).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this same key, so a recreated activity gets its contact back even though
        // the intent extra was removed.
        outState.putSerializable("contact", contact);
    }
}
