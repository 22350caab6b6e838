/*
 * Lists the font files bundled in the app's assets in a three-column grid. onCreate finds the
 * views and puts the title TextView in the static titleView field. It then calls loadFonts with
 * "Fonts", which turns each asset file name into a FontItem and hands the list to a FontAdapter.
 * titleView holds the view only while the activity exists; onDestroy clears it.
 */
package velnetra.photophonedialer;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnetra.photophonedialer.adapter.FontAdapter;
import velnetra.photophonedialer.model.FontItem;

import java.io.IOException;
import java.util.ArrayList;

public class Change_Fonts1 extends AppCompatActivity {
    ArrayList<FontItem> fontItems;
    RecyclerView fontList;
    ImageView backButton;
    /**
     * Static, so it is reachable from other classes; cleared when this activity is destroyed.
     */
    public static TextView titleView;




    public void loadFonts(String fontType) {
        // A new list is made on each call, so a second load replaces the grid's contents rather
        // than adding to them.
        fontItems = new ArrayList<>();
        Resources res = getResources();
        AssetManager assetManager = res.getAssets();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Used only as a marker: it becomes null for the one supported font type, and only then is
        // the grid loaded. Left at -1 for any other type, it leaves the grid empty.
        Integer array = -1;

        // only the "Fonts" asset folder is listed
        switch (fontType) {
            case "Fonts":
                array = null;
                break;
            default:
                break;
        }
        if (array == null) {
            try {
                fontList.setLayoutManager(gridLayoutManager);
                String[] list;

                try {
                    // The asset folder is the type in lower case, so "Fonts" reads the "fonts"
                    // folder. Each entry is a name within that folder, and its FontItem stores it
                    // alongside the folder name.
                    list = assetManager.list(fontType.toLowerCase());
                    if (list != null) {
                        for (String fontPath : list) {
                            fontItems.add(new FontItem(fontType.toLowerCase(), fontPath));
                        }
                        FontAdapter fontAdapter = new FontAdapter(fontItems, this);
                        // The adapter is set only when the listing succeeds; an IOException leaves
                        // the grid without one.
                        fontList.setAdapter(fontAdapter);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return;

    }




    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__fonts);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleView = (TextView) findViewById(R.id.Txt_FontChanger);
        fontList = (RecyclerView) findViewById(R.id.font_recycler_view);
        backButton = (ImageView) findViewById(R.id.img_Back);


        loadFonts("Fonts");
        backButton.setOnClickListener(new BackClickListener());

    }

    protected void onDestroy() {
        super.onDestroy();
        titleView = null;
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Change_Fonts1.this.onBackPressed();
        }
    }

}
