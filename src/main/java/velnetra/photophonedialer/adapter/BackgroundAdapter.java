/*
 * Adapts an array of drawable resource ids to a grid. Each cell is an ImageView showing
 * images[position], getItem returns the resource id itself and the item id is the position.
 */
package velnetra.photophonedialer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows each image of the array in a grid.
 */
public class BackgroundAdapter extends BaseAdapter {
    Context context;
    int[] images;

    public BackgroundAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    public int getCount() {
        return images.length;
    }

    public Object getItem(int position) {
        return images[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a newly made view gets layout params, bounds adjustment and padding; a recycled
        // ImageView keeps those and just gets its new image.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(8, 8, 8, 8);
        }
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
