/*
 * Reuses BackgroundAdapter's image grid over ResourceArrays.themeImages and adds a click listener
 * to each cell. A click saves the cell's position as the theme index through PermissionStore,
 * shows a toast and finishes the host activity; DialpadFragment reads that index on resume for
 * each key's background.
 */
package velnetra.photophonedialer.a_fol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import velnetra.photophonedialer.adapter.BackgroundAdapter;
import velnetra.photophonedialer.util.PermissionStore;
import velnetra.photophonedialer.util.ResourceArrays;

/**
 * The key themes in a grid; a tap stores the theme and closes the activity.
 */
public class ThemeAdapter extends BackgroundAdapter {
    Activity activity;

    public ThemeAdapter(Context context, Activity activity) {
        super(context, ResourceArrays.themeImages);
        this.activity = activity;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every getView call, replacing the listener of a recycled view, so the saved index
        // always matches the image the cell now shows.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PermissionStore.getInstance(activity).setTheme(position);
                Toast.makeText(activity, "Theme Selected !!", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
        return view;
    }
}
