/*
 * Hosts the dialer's main screen: a fullscreen activity with call-log, contacts, keypad and
 * settings icons. Its content area, layoutToReplace, shows a DialpadFragment for tab 2 or a
 * CallLogFragment for tabs 0 and 1. Icon taps and horizontal swipes both end in onClick, which
 * calls selectTab and then showFragment, and each switch commits a new fragment onto the back
 * stack. currentTab tracks the tab for swiping, savedTab the one shown again on resume or after a
 * permission grant, and lastTab the rightmost tab. Back does not pop fragments; it sets
 * HomeActivity flags, returns RESULT_OK and finishes.
 */
package velnetra.photophonedialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import velnetra.photophonedialer.fragment.BaseFragment;
import velnetra.photophonedialer.fragment.CallLogFragment;
import velnetra.photophonedialer.fragment.DialpadFragment;
import velnetra.photophonedialer.util.PermissionStore;

import java.util.HashMap;
import java.util.Map;

public class DialMainActivity extends FragmentActivity implements View.OnClickListener {
    private boolean isSwiping;
    ImageView callLogIcon;
    ImageView contactsIcon;
    /**
     * Tab positions for swiping: 0 call log, 1 contacts, 2 keypad. It starts on the keypad,
     * matching the fragment shown in onCreate.
     */
    int currentTab = 2;
    FragmentManager fragmentManager;
    /**
     * Rightmost tab; a left swipe from here does not change tabs.
     */
    int lastTab = 2;
    ImageView keypadIcon;
    ImageView settingsIcon;
    PermissionStore permissionStore;
    /**
     * Tab shown again by onResume and after a permission grant. The call-log icon stores 1 here,
     * not 0.
     */
    int savedTab = 2;
    /**
     * Gate for openSettings. onClick resets it to 0 just before the call, so a settings tap always
     * opens SettingsActivity.
     */
    int settingsFlag = 0;
    BaseFragment baseFragment;
    CallLogFragment listFragment;
    DialpadFragment dialpadFragment;
    FragmentTransaction transaction;

    /**
     * Updates both tab fields, shows the tab's fragment and swaps one icon's picture. Example: "0"
     * gives currentTab 0 but savedTab 1, so a later resume shows tab 1's fragment, which is the
     * same CallLogFragment.
     */
    private void selectTab(String which) {
        switch (which) {
            case "0":
                currentTab = 0;
                savedTab = 1;
                showFragment(1);
                contactsIcon.setImageResource(R.drawable.contact_selected1);
                return;
            case "1":
                currentTab = 1;
                savedTab = 1;
                showFragment(1);
                contactsIcon.setImageResource(R.drawable.contact_selected1);
                return;

            case "2":
                currentTab = 2;
                savedTab = 2;
                showFragment(2);
                keypadIcon.setImageResource(R.drawable.dialpad_selected);
                return;


            default:
                return;
        }
    }

    /**
     * Each call makes a new fragment with an empty Bundle, replaces layoutToReplace and adds a
     * back-stack entry. Tabs 0 and 1 both get a CallLogFragment and tab 2 a DialpadFragment; other
     * values do nothing.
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
            case 2:
                Log.e("in 3rd position", "dialpad fragment");
                dialpadFragment = new DialpadFragment();
                dialpadFragment.setArguments(new Bundle());
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, dialpadFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            default:
                return;
        }
    }

    private void openSettings() {
        if (settingsFlag == 0) {

            Intent intent = new Intent();
            intent.setClass(DialMainActivity.this,
                    SettingsActivity.class
            );
            startActivity(intent);

        }
    }

    private GestureDetector gestureDetector;

    /**
     * Lets the views handle the event first, then feeds it to the swipe detector. It returns the
     * detector's answer instead of the views' answer, so the detector sees every touch on the
     * activity.
     */
    public boolean dispatchTouchEvent(MotionEvent me) {
        super.dispatchTouchEvent(me);
        return gestureDetector.onTouchEvent(me);
    }

    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        // onClick(null) throws and is swallowed by the catch below, so such swipes do nothing
        public boolean onFling(MotionEvent start, MotionEvent finish, float xVelocity, float yVelocity) {
            try {
                // A fling that drifts more than 250 px vertically is not a tab swipe. A horizontal
                // swipe must travel over 120 px and move faster than 200 px/s, in either
                // direction.
                if (Math.abs(start.getY() - finish.getY()) > 250.0f) {
                    return false;
                } else if (start.getX() - finish.getX() > 120.0f && Math.abs(xVelocity) > 200.0f) {
                    isSwiping = true;
                    if (currentTab == lastTab) {
                        onClick(null);
                        return false;
                    }
                    // A left swipe moves one tab right. Example: from tab 1, currentTab becomes 2
                    // and onClick(keypadIcon) shows the dialpad; from tab 0 it becomes 1 and the
                    // contacts icon is clicked.
                    DialMainActivity.this.currentTab = DialMainActivity.this.currentTab + 1;
                    if (DialMainActivity.this.currentTab == 0) {
                        onClick(null);
                        return false;
                    } else if (DialMainActivity.this.currentTab == 1) {
                        onClick(contactsIcon);
                        return false;
                    } else if (DialMainActivity.this.currentTab == 2) {
                        onClick(keypadIcon);
                        return false;
                    } else {
                        onClick(null);
                        return false;
                    }
                } else if (finish.getX() - start.getX() <= 120.0f || Math.abs(xVelocity) <= 200.0f) {
                    return false;
                } else {
                    isSwiping = true;
                    if (currentTab != 0) {
                        // A right swipe moves one tab left: from 2, currentTab becomes 1 and the
                        // contacts icon is clicked. From 1 it becomes 0 and onClick(null) runs, so
                        // currentTab ends at 0 while the fragment stays as it was.
                        DialMainActivity.this.currentTab = DialMainActivity.this.currentTab - 1;
                        if (DialMainActivity.this.currentTab == 0) {
                            onClick(null);
                            return false;
                        } else if (DialMainActivity.this.currentTab == 1) {
                            onClick(contactsIcon);
                            return false;
                        } else if (DialMainActivity.this.currentTab == 2) {
                            onClick(keypadIcon);
                            return false;
                        } else {
                            onClick(null);
                            return false;
                        }
                    }
                    // Reached only from tab 0, where a right swipe has no tab to move to.
                    onClick(null);
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Finishes directly instead of popping the fragment back stack, so back leaves the screen in
     * one press however many tabs were shown.
     */
    public void onBackPressed() {
        HomeActivity.firstfb1 = true;
        HomeActivity.unusedFlag = true;
        setResult(RESULT_OK);
        finish();
    }

    public void onClick(View v) {

        // The settings icon opens a separate activity; the three tab icons go through selectTab
        // with their tab number as a string.
        switch (v.getId()) {
            case R.id.img_call_log:
                selectTab("0");
                return;
            case R.id.img_contacts:
                selectTab("1");
                return;
            case R.id.img_keypad:
                selectTab("2");
                return;
            case R.id.img_settings:
                settingsFlag = 0;
                openSettings();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        permissionStore = PermissionStore.getInstance(this);
        callLogIcon = (ImageView) findViewById(R.id.img_call_log);
        contactsIcon = (ImageView) findViewById(R.id.img_contacts);
        keypadIcon = (ImageView) findViewById(R.id.img_keypad);
        settingsIcon = (ImageView) findViewById(R.id.img_settings);

        callLogIcon.setOnClickListener(this);
        contactsIcon.setOnClickListener(this);
        keypadIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);


        fragmentManager = getSupportFragmentManager();
        keypadIcon.setImageResource(R.drawable.dialpad_selected);

        // Created in onCreate, before any touch can arrive. dispatchTouchEvent, the container's
        // listener and onTouchEvent all feed this one detector.
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The keypad is shown first, matching currentTab, savedTab and the keypad icon's selected
        // picture.
        showFragment(2);

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 214) {
            Map<String, Integer> perms = new HashMap<>();
            // Missing entries, as in the empty answer of an interrupted request, keep their current
            // state; all three must be granted to store the grant.
            perms.put(Manifest.permission.READ_CONTACTS, checkSelfPermission(Manifest.permission.READ_CONTACTS));
            perms.put(Manifest.permission.WRITE_CONTACTS, checkSelfPermission(Manifest.permission.WRITE_CONTACTS));
            perms.put(Manifest.permission.READ_CALL_LOG, checkSelfPermission(Manifest.permission.READ_CALL_LOG));
            for (int i = 0; i < permissions.length; i++) {
                // permissions and grantResults are parallel arrays. Example: an answer granting
                // READ_CONTACTS and WRITE_CONTACTS but denying READ_CALL_LOG leaves one entry
                // denied, so the grant is not stored and the toast shows.
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                // Once stored, the grant also makes onResume show savedTab from then on.
                permissionStore.setGranted(true);
                try {
                    showFragment(savedTab);
                    return;
                } catch (Exception e) {
                    Log.i("Photo Dialer", "");
                    return;
                }
            }
            Toast.makeText(this, "Some Permission is Denied.", Toast.LENGTH_SHORT).show();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        // Relies on the grant stored in PermissionStore, not a live permission check. With it,
        // each resume commits another copy of savedTab's fragment, including the first resume
        // right after onCreate has shown the keypad.
        if(permissionStore.isGranted()) {
            showFragment(savedTab);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Events that no view handled reach the activity here and are passed to the swipe
        // detector.
        return this.gestureDetector.onTouchEvent(event);
    }
}
