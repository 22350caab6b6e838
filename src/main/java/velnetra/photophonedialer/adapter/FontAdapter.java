/*
 * Binds a list of FontItem asset paths to rows whose sample text is drawn in that font. A tap
 * saves the path through PermissionStore, where DialpadFragment reads it on resume, and sets the
 * typeface on Change_Fonts1.titleView at once. That static view must therefore be set before any
 * row is tapped.
 */
package velnetra.photophonedialer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import velnetra.photophonedialer.Change_Fonts1;
import velnetra.photophonedialer.R;
import velnetra.photophonedialer.model.FontItem;
import velnetra.photophonedialer.util.PermissionStore;

import java.util.ArrayList;

/**
 * Each font shown in its own typeface; a tap stores it and sets it on the fonts screen's title.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    ArrayList<FontItem> fontItems;
    Context context;

    public FontAdapter(ArrayList<FontItem> fontItems, Context context) {
        this.fontItems = fontItems;
        this.context = context;
    }

    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    public void onBindViewHolder(FontHolder holder, int position) {
        final String path = fontItems.get(position).getPath();
        // Loaded from assets on each bind, so a recycled row gets the typeface of its new
        // position; a path missing from the assets makes createFromAsset throw.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
        holder.sample.setTypeface(typeface);
        holder.sample.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The stored value is the path, not the Typeface, so other screens rebuild the
                // font from assets themselves.
                PermissionStore.getInstance(context).setFont(path);
                Change_Fonts1.titleView.setTypeface(typeface);
                Toast.makeText(context, "Font Selected !!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public int getItemCount() {
        return fontItems.size();
    }

    /**
     * Keeps the txt_font view of item_font so each bind skips the lookup.
     */
    static class FontHolder extends RecyclerView.ViewHolder {
        TextView sample;

        FontHolder(View itemView) {
            super(itemView);
            sample = itemView.findViewById(R.id.txt_font);
        }
    }
}
