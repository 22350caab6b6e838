/*
 * Shows the call-log screen. It is a fullscreen activity whose content area, layoutToReplace,
 * holds a CallLogFragment. That fragment is replaced by a fresh one when an icon is tapped, when
 * the contacts and call-log permissions come through, and on each resume once those permissions
 * are held. onCreate must run initViews first, because it sets fragmentManager and
 * permissionStore, which showFragment and requestContactPermissions read. The permission request
 * made with code 214 is answered in onRequestPermissionsResult, which records the grant in the
 * shared PermissionStore and shows selectedTab's fragment. Back does not pop fragments; it sets
 * HomeActivity flags, returns RESULT_OK and finishes.
 */
package velnetra.photophonedialer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import velnetra.photophonedialer.fragment.BaseFragment;
import velnetra.photophonedialer.fragment.CallLogFragment;
import velnetra.photophonedialer.util.PermissionRequester;
import velnetra.photophonedialer.util.PermissionStore;

import java.util.HashMap;
import java.util.Map;

public class Call_LogHistory extends AppCompatActivity implements View.OnClickListener {
    ImageView callLogIcon;
    ImageView contactsIcon;
    FragmentManager fragmentManager;
    ImageView keypadIcon;
    PermissionStore permissionStore;
    /**
     * Tab passed to showFragment after a permission grant or on resume. It starts at 0 and becomes
     * 1 after any tab tap, though both values show a CallLogFragment.
     */
    int selectedTab = 0;
    BaseFragment baseFragment;
    CallLogFragment listFragment;
    FragmentTransaction transaction;

    /**
     * "0" and "1" give the same result: selectedTab 1, a new CallLogFragment and the contacts icon
     * drawn as selected. Any other string changes nothing.
     */
    private void selectTab(String which) {
        switch (which) {
            case "0":
                selectedTab = 1;
                showFragment(1);
                contactsIcon.setImageResource(R.drawable.contact_selected1);
                return;
            case "1":
                selectedTab = 1;
                showFragment(1);
                contactsIcon.setImageResource(R.drawable.contact_selected1);
                return;
            default:
                return;
        }
    }

    /**
     * For tab 0 or 1, builds a new CallLogFragment with an empty argument Bundle and swaps it into
     * layoutToReplace; other values do nothing. Each call adds a back-stack entry, so repeated
     * calls from taps and resumes pile up replacements.
     */
    private void showFragment(int tab) {
        switch (tab) {
            case 0:
                listFragment = new CallLogFragment();
                listFragment.setArguments(new Bundle());
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, listFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            case 1:
                listFragment = new CallLogFragment();
                listFragment.setArguments(new Bundle());
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, listFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return;

            default:
                return;
        }
    }

    private void initViews() {
        this.callLogIcon = (ImageView) findViewById(R.id.img_call_log);
        this.contactsIcon = (ImageView) findViewById(R.id.img_contacts);
        this.keypadIcon = (ImageView) findViewById(R.id.img_keypad);
        this.callLogIcon.setOnClickListener(this);
        this.contactsIcon.setOnClickListener(this);
        this.keypadIcon.setOnClickListener(this);
        // The keypad icon starts in its selected picture; later, only the contacts icon's picture
        // is changed, in selectTab.
        this.keypadIcon.setImageResource(R.drawable.dialpad_selected);

        this.fragmentManager = getSupportFragmentManager();
        this.permissionStore = PermissionStore.getInstance(this);

    }

    public void requestContactPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG};
            // The answer arrives later in onRequestPermissionsResult under the same code 214. So
            // the check below reads the flag stored by an earlier grant, not the outcome of this
            // request.
            PermissionRequester.requestPermissions(this, permissions, 214);
            if (!permissionStore.isGranted()) {
                return;
            }
        }
        // Reached below API 23, where no runtime request is made, or when the store already holds
        // a grant.
        showFragment(selectedTab);
    }

    /** True when both the contacts and the call log can be read. */
    private boolean canReadContacts() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finishes without popping the fragment back stack, so one press leaves the screen however
     * many fragments were committed.
     */
    public void onBackPressed() {
        HomeActivity.firstfb1 = true;
        HomeActivity.unusedFlag = true;
        setResult(RESULT_OK);
        finish();
    }

    public void onClick(View v) {


        // Only the call-log and contacts icons react; the keypad icon has this listener but falls
        // to default.
        switch (v.getId()) {
            case R.id.img_call_log:
                selectTab("0");
                return;
            case R.id.img_contacts:
                selectTab("1");
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call__log_history);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            initViews();
            requestContactPermissions();
            // Runs only with the permissions, after any fragment requestContactPermissions already
            // showed.
            if (canReadContacts()) {
                showFragment(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 214) {
            // Entries left out of the result keep their current state; all three must be granted.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_CONTACTS, checkSelfPermission(Manifest.permission.READ_CONTACTS));
            perms.put(Manifest.permission.WRITE_CONTACTS, checkSelfPermission(Manifest.permission.WRITE_CONTACTS));
            perms.put(Manifest.permission.READ_CALL_LOG, checkSelfPermission(Manifest.permission.READ_CALL_LOG));
            for (int i = 0; i < permissions.length; i++) {
                // permissions and grantResults are parallel arrays, so index i pairs each name
                // with its result. Example: an answer with READ_CONTACTS granted and READ_CALL_LOG
                // denied overwrites those two entries, and the denial leads to the toast below.
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                // With the grant recorded, requestContactPermissions shows the fragment directly
                // on later starts.
                permissionStore.setGranted(true);
                try {
                    showFragment(selectedTab);
                    return;
                } catch (Exception e) {
                    Log.i("Photo Dialer", "");
                    return;
                }
            }
            // Reached when any one of the three is not granted; whatever fragment is already shown
            // stays.
            Toast.makeText(this, "Some Permission is Denied.", Toast.LENGTH_SHORT).show();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        // Shows a new fragment on every resume once the permissions are given.
        if (canReadContacts()) {
            showFragment(selectedTab);
        }
    }
}
