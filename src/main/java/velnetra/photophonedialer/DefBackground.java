/*
 * Lets the user pick a built-in background from a grid built over ResourceArrays.backgroundImages.
 * A tap stores the choice in the app's "key" preferences, as isdef true plus defno, the tapped
 * position and so the index into that array. It then closes the screen. The on-screen back arrow
 * only finishes, while the system back also sets HomeActivity.firstfb1.
 */
package velnetra.photophonedialer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.photophonedialer.adapter.BackgroundAdapter;
import velnetra.photophonedialer.util.ResourceArrays;

public class DefBackground extends AppCompatActivity {
    GridView backgroundGrid;
    ImageView backButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_def_background);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final SharedPreferences pref1 = getApplicationContext().getSharedPreferences("key", MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref1.edit();
        backButton = (ImageView) findViewById(R.id.back);
        backgroundGrid = (GridView) findViewById(R.id.defbackListv);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        backgroundGrid.setAdapter(new BackgroundAdapter(this, ResourceArrays.backgroundImages));

        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                editor.putBoolean("isdef", true);
                editor.putInt("defno", position);
                // apply writes in the background, so finish can follow at once. Example: tapping
                // the third cell stores defno 2.
                editor.apply();
                Toast.makeText(DefBackground.this, "Background Selected !!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed has finished the activity; the top back arrow does not set
        // this flag.
        HomeActivity.firstfb1 = true;
    }
}
