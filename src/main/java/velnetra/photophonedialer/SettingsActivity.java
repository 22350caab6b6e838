/*
 * Runs the settings screen: toggles the dial check flag in PermissionStore, opens the theme,
 * contact and DefBackground screens, and handles picking a background photo. A photo tap asks for
 * storage permission if needed, opens the gallery picker, decodes the result and starts
 * SetPhotoActivity. rateUs runs on each onCreate and moves a counter kept through Glob that
 * decides when a rating dialog appears, and the dialog's buttons reset or advance that counter.
 */
package velnetra.photophonedialer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import velnetra.photophonedialer.Splesh.Glob;
import velnetra.photophonedialer.util.PermissionRequester;
import velnetra.photophonedialer.util.PermissionStore;

import java.io.IOException;
import java.io.InputStream;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "VideoViewActivity";

    LinearLayout backLayout;
    private RelativeLayout rateLayout;
    PermissionStore prefsManager;
    ImageView dialCheck;
    /**
     * Picture decoded from the last picker result; null when decoding failed or an IOException
     * occurred.
     */
    Bitmap selectedBitmap = null;


    RelativeLayout selectPhotoLayout, selectThemeLayout, addContactLayout, changeFontsLayout, dialingToneLayout;

    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.prefsManager = PermissionStore.getInstance(this);
        // The rating counter is read and moved before the views are bound, and any dialog appears
        // 3 seconds later.
        rateUs();

        this.dialCheck = (ImageView) findViewById(R.id.img_dial_check);
        this.dialCheck.setOnClickListener(SettingsActivity.this);
        // The toggle image starts out matching the stored flag, and onClick keeps the two in step.
        this.dialCheck.setImageResource(this.prefsManager.isDialCheckEnabled() ? R.drawable.btn_true : R.drawable.btn_false);
        initViews();

    }

    private void initViews() {
        dialingToneLayout = findViewById(R.id.rl_dialing_tone_set);
        selectPhotoLayout = (RelativeLayout) findViewById(R.id.rl_select_photo);
        selectThemeLayout = (RelativeLayout) findViewById(R.id.rl_select_theme);
        addContactLayout = (RelativeLayout) findViewById(R.id.rl_add_contact);
        changeFontsLayout = findViewById(R.id.rl_ChangeFonts);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        dialingToneLayout.setOnClickListener(SettingsActivity.this);
        selectPhotoLayout.setOnClickListener(SettingsActivity.this);
        selectThemeLayout.setOnClickListener(SettingsActivity.this);
        addContactLayout.setOnClickListener(SettingsActivity.this);
        changeFontsLayout.setOnClickListener(SettingsActivity.this);
        backLayout.setOnClickListener(SettingsActivity.this);
    }

    /**
     * Reads the file path column of the first row, so the query must return at least one row.
     */
    public String getImagePath(Uri uri, Activity activity) {
        Cursor managedQuery = activity.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int columnIndexOrThrow = managedQuery.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        managedQuery.moveToFirst();
        return managedQuery.getString(columnIndexOrThrow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request code 1, the photo picker. The picture
        // is read through the content resolver, since the picked item may have no file path. The
        // decoded bitmap goes through the static field because SetPhotoActivity reads it from there.
        if (resultCode == RESULT_OK && requestCode == 1) {
            photoUri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(photoUri)) {
                // decodeStream gives null for data it cannot decode, and SetPhotoActivity then
                // closes at once because it finds no bitmap.
                selectedBitmap = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
            } catch (IOException e) {
                selectedBitmap = null;
            }
            SharedBitmapApp.selectedBitmap = selectedBitmap;
            startActivity(new Intent(SettingsActivity.this, SetPhotoActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Setting HomeActivity.firstfb1 and unusedFlag before finishing lets the home screen act
        // on the return, and RESULT_OK reports it.
        HomeActivity.firstfb1 = true;
        HomeActivity.unusedFlag = true;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The tone row and the check image both flip the same stored flag, and the image is
            // redrawn from the value read here.
            case R.id.rl_dialing_tone_set:
            case R.id.img_dial_check:
                if (this.prefsManager.isDialCheckEnabled()) {
                    this.dialCheck.setImageResource(R.drawable.btn_false);
                    prefsManager.setDialCheckEnabled(false);
                    return;
                } else {
                    this.dialCheck.setImageResource(R.drawable.btn_true);
                    prefsManager.setDialCheckEnabled(true);
                    return;
                }
            // Unlike the hardware back button, this finish leaves HomeActivity's flags and the
            // result code as they are.
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_ChangeFonts:
                Intent intent = new Intent(SettingsActivity.this, DefBackground.class);
                startActivity(intent);
                break;
            case R.id.rl_add_contact:
                Intent i = new Intent(SettingsActivity.this, AddContactActivity.class);
                startActivity(i);
                break;
            case R.id.rl_select_photo:
                // Without storage permission the picker waits for the answer to the request.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 3 asks for both read and write storage, and
                    // onRequestPermissionsResult matches on that code.
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    break;
                }
                // Request code 1 is the one onActivityResult handles.
                Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent2.setType("image/*");
                startActivityForResult(Intent.createChooser(intent2, "Select File"), 1);
                break;
            case R.id.rl_select_theme:
                Intent it = new Intent(SettingsActivity.this, ThemeActivity.class);
                startActivity(it);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once storage can be read, the select photo tap goes on to the picker.
        if (requestCode == 3 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Permission is checked again instead of reading grantResults, so a denial does
            // nothing and the request is not repeated.
            onClick(selectPhotoLayout);
        }
    }

    /**
     * Static, so the value loaded in rateUs is the base that the dialog's rate button increments.
     */
    static int dialogCount;

    /**
     * The dialog is scheduled when the stored count is 1, before the count moves. While isRated is
     * true the count steps each visit and wraps from 6 to 1, so a stored 5 becomes 1 and the next
     * visit shows the dialog. While isRated is false the count is never advanced here.
     */
    private void rateUs() {
        dialogCount = Glob.getPref(SettingsActivity.this, "dialog_count");
        Log.d(TAG, "onCreate: pref" + dialogCount);

        // The delayed run checks isFinishing again because the user may leave within the 3
        // seconds.
        if (dialogCount == 1 && !isFinishing()) {
            Log.d(TAG, "onCreate: pref");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showRateDialog();
                    }
                }
            }, 3000);
        }


        if (Glob.getBoolPref(SettingsActivity.this, "isRated")) {

            dialogCount++;

            if (dialogCount == 6) {
                dialogCount = 1;
            }

            Glob.setPref(SettingsActivity.this, "dialog_count", dialogCount);
        }
    }

    /**
     * Fills the whole display with a translucent dialog that cannot be cancelled by back or
     * outside taps, so one of its three buttons must close it.
     */
    public void showRateDialog() {
        final Dialog rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimarytrannew);
        rateDialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        rateDialog.setContentView(R.layout.rate_dialog);


        TextView rate = rateDialog.findViewById(R.id.rate);
        TextView maybe = rateDialog.findViewById(R.id.remindlater);
        TextView no = rateDialog.findViewById(R.id.nothanks);

        ImageView anim=rateDialog.findViewById(R.id.img);
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.blink);
        anim.setAnimation(animation);


        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rating sets isRated and advances the count; with a stored 1 and isRated already
                // true, rateUs saves 2 and this saves 3, so the cycle goes on from there.
                gotoStore();
                dialogCount++;
                Glob.setPref(SettingsActivity.this, "dialog_count", dialogCount);
                Glob.setBoolPref(SettingsActivity.this, "isRated", true);

                rateDialog.dismiss();
            }
        });

        maybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind later also clears Glob.dialog, which stops show() for as long as that
                // static flag stays false.
                Glob.dialog = false;
                Glob.setBoolPref(SettingsActivity.this, "isRated", false);
                Glob.setPref(SettingsActivity.this, "dialog_count", 1);
                rateDialog.cancel();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No thanks sets the count back to 1 with isRated false, so rateUs never advances
                // it and the dialog is scheduled on each visit while Glob.dialog is true.
                Glob.setBoolPref(SettingsActivity.this, "isRated", false);
                Glob.setPref(SettingsActivity.this, "dialog_count", 1);
                rateDialog.cancel();

            }
        });


        // The dialog is built on each call but shown only while Glob.dialog is true.
        if (Glob.dialog) {
            rateDialog.show();
        }


    }

    public void gotoStore() {
        // The new-task and clear-task flags start the store link in its own task; without a
        // handler for the link a toast is shown instead.
        Uri uri = Uri.parse(Glob.app_link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(SettingsActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
