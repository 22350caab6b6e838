/*
 * Builds a list from every phone-number row in the contacts, sorted by display name, and pairs
 * each with one email of its contact. The rows show name and number. Without READ_CONTACTS it
 * gives the list no adapter, so txt_empty shows, and it may ask for the contacts and call-log
 * permissions through PermissionRequester. A tap passes the tapped ContactInfo to
 * ContactDetailActivity in the "contact" extra.
 */
package velnetra.photophonedialer.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import velnetra.photophonedialer.ContactDetailActivity;
import velnetra.photophonedialer.R;
import velnetra.photophonedialer.util.ContactInfo;
import velnetra.photophonedialer.util.PermissionRequester;
import velnetra.photophonedialer.util.PermissionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts that have a number, by name; a tap opens ContactDetailActivity. Without
 * READ_CONTACTS it asks the host activity for the permissions under request code 214.
 */
public class CallLogFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call_log, container, false);
        ListView list = root.findViewById(R.id.list_contacts);
        // The empty view covers both cases: no permission yet, and a query that finds no numbers.
        list.setEmptyView(root.findViewById(R.id.txt_empty));
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            // Asks only while no grant is stored: once one is, DialMainActivity shows a new list on
            // each resume, and a list that asked again would bring the request back after each answer.
            if (!PermissionStore.getInstance(requireContext()).isGranted()) {
                PermissionRequester.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG}, 214);
            }
            // Returns without an adapter, so this view stays on its empty text even after a grant;
            // only a newly created view loads contacts.
            return root;
        }
        final List<ContactInfo> contacts = loadContacts();
        // simple_list_item_2 has text1 and text2, and ArrayAdapter itself fills only text1 with
        // toString(), so getView overwrites both with the name and the number.
        list.setAdapter(new ArrayAdapter<ContactInfo>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getPhone());
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                // contacts is the same list the adapter holds, so the clicked position maps to the
                // tapped entry; ContactInfo being Serializable is what lets it go into the extra.
                intent.putExtra("contact", contacts.get(position));
                startActivity(intent);
            }
        });
        return root;
    }

    private List<ContactInfo> loadContacts() {
        List<ContactInfo> contacts = new ArrayList<>();
        ContentResolver resolver = requireContext().getContentResolver();
        // Each Phone row is one number, so a contact with two numbers appears twice. CONTACT_ID at
        // index 2 keys the email lookup and becomes contactId.
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID}, null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            String email = null;
            // One email query per number row; the first address the cursor returns is kept, or
            // null when the contact has none.
            Cursor emails = resolver.query(Email.CONTENT_URI, new String[]{Email.ADDRESS}, Email.CONTACT_ID + " = ?", new String[]{cursor.getString(2)}, null);
            if (emails != null) {
                if (emails.moveToFirst()) {
                    email = emails.getString(0);
                }
                emails.close();
            }
            contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1), email, cursor.getLong(2)));
        }
        cursor.close();
        return contacts;
    }
}
