/*
 * Shows the available themes in a grid, with items supplied by ThemeAdapter, on a full-screen
 * page. Back sets HomeActivity.firstfb1 to true so the home screen can act on the return.
 */
package velnetra.photophonedialer;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.photophonedialer.a_fol.ThemeAdapter;
import velnetra.photophonedialer.util.PermissionStore;

public class ThemeActivity extends AppCompatActivity {
    PermissionStore prefsManager;
    ThemeAdapter adapter;
    GridView themeGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.prefsManager = PermissionStore.getInstance(this);

        themeGrid = (GridView) findViewById(R.id.list_themes);

        // This activity is passed twice, once as the context and once for the adapter's own use.
        adapter = new ThemeAdapter(this, this);
        themeGrid.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after super.onBackPressed has already begun finishing this screen.
        HomeActivity.firstfb1 = true;
    }

}
