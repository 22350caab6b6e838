/*
 * Runs the dial pad. onCreateView wires every child of grid_keys, plus delete and call, to one
 * click handler. onResume reapplies the stored background, theme and font each time the fragment
 * returns, so changes made on other screens show. Key taps append the button's first character and
 * may play a DTMF tone from a ToneGenerator made on first use and released with the view. Without
 * CALL_PHONE, call only asks for the permission, and the user has to tap again once it is granted.
 */
package velnetra.photophonedialer.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import velnetra.photophonedialer.R;
import velnetra.photophonedialer.util.PermissionRequester;
import velnetra.photophonedialer.util.PermissionStore;
import velnetra.photophonedialer.util.ResourceArrays;

/**
 * The keypad: keys append to the number, delete removes the last character and call dials it.
 * Key tones play while the settings' dial check is on.
 */
public class DialpadFragment extends BaseFragment implements View.OnClickListener {
    private static final int CALL_PERMISSION_REQUEST = 2;
    /**
     * Set in onCreateView and used by onResume and onClick, which run only while the view exists.
     */
    View root;
    TextView numberView;
    ViewGroup keys;
    ToneGenerator toneGenerator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_dialpad, container, false);
        numberView = root.findViewById(R.id.txt_number);
        keys = root.findViewById(R.id.grid_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(this);
        }
        root.findViewById(R.id.btn_delete).setOnClickListener(this);
        root.findViewById(R.id.btn_call).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionStore store = PermissionStore.getInstance(requireContext());
        // The "isdef" flag in the "key" preferences file picks a built-in background by its
        // "defno" index and wins over a stored photo; with neither, the layout's own background
        // stays.
        SharedPreferences pref = requireContext().getApplicationContext().getSharedPreferences("key", Context.MODE_PRIVATE);
        if (pref.getBoolean("isdef", false)) {
            root.setBackgroundResource(ResourceArrays.backgroundImages[pref.getInt("defno", 0)]);
        } else if (store.getBackgroundImage() != null) {
            root.setBackground(new BitmapDrawable(getResources(), PermissionRequester.decodeBitmap(store.getBackgroundImage())));
        }
        // A null typeface puts the number and keys back on the default font, so clearing the
        // stored font takes effect on the next resume.
        Typeface typeface = store.getFont() == null ? null : Typeface.createFromAsset(requireContext().getAssets(), store.getFont());
        numberView.setTypeface(typeface);
        // Each child of grid_keys is cast to Button here and in onClick, so the grid may hold only
        // buttons.
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button key = (Button) keys.getChildAt(i);
            key.setBackgroundResource(ResourceArrays.themeImages[store.getTheme()]);
            key.setTypeface(typeface);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    public void onClick(View v) {
        String number = numberView.getText().toString();
        if (v.getId() == R.id.btn_delete) {
            if (!number.isEmpty()) {
                // On "123" delete leaves "12"; an empty number is left as it is.
                numberView.setText(number.substring(0, number.length() - 1));
            }
        } else if (v.getId() == R.id.btn_call) {
            call(number);
        } else {
            // The button label supplies the character, so for playTone it should start with 0-9, *
            // or #, the only characters mapped to tones.
            char key = ((Button) v).getText().charAt(0);
            numberView.append(String.valueOf(key));
            playTone(key);
        }
    }

    private void call(String number) {
        if (number.isEmpty()) {
            Toast.makeText(getActivity(), "Enter a number to call.", Toast.LENGTH_SHORT).show();
        } else if (hasPermission(Manifest.permission.CALL_PHONE)) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } else {
            PermissionRequester.requestPermissions(requireActivity(), new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST);
        }
    }

    /** Plays the key's DTMF tone when the dial check is on. */
    private void playTone(char key) {
        if (!PermissionStore.getInstance(requireContext()).isDialCheckEnabled()) {
            return;
        }
        if (toneGenerator == null) {
            // Created once and reused until onDestroyView; 80 is the volume on ToneGenerator's 0
            // to 100 scale.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }
        // TONE_DTMF_0 to TONE_DTMF_9 are consecutive constants, so '7' gives TONE_DTMF_0 + 7; *
        // maps to TONE_DTMF_S and # to TONE_DTMF_P.
        int tone = key == '*' ? ToneGenerator.TONE_DTMF_S : key == '#' ? ToneGenerator.TONE_DTMF_P : ToneGenerator.TONE_DTMF_0 + (key - '0');
        toneGenerator.startTone(tone, 150);
    }
}
