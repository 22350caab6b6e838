package velnetra.photophonedialer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens the dialer, the call log and the fonts screen.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /** Set by the screens when the user comes back from them. */
    public static boolean firstfb1;
    /** SetPhotoActivity tries its interstitial only while this is set, and clears it on dismiss. */
    public static boolean firstfb2 = true;
    public static boolean unusedFlag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_dialer).setOnClickListener(this);
        findViewById(R.id.btn_call_log).setOnClickListener(this);
        findViewById(R.id.btn_fonts).setOnClickListener(this);
    }

    /**
     * Only the three buttons registered in onCreate use this listener. HomeActivity is not
     * finished when it opens a screen, so back returns here.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialer:
                startActivity(new Intent(this, DialMainActivity.class));
                return;
            case R.id.btn_call_log:
                startActivity(new Intent(this, Call_LogHistory.class));
                return;
            case R.id.btn_fonts:
                startActivity(new Intent(this, Change_Fonts1.class));
                return;
            default:
                return;
        }
    }
}
