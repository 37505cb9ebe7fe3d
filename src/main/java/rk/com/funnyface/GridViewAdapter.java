/*
 * Feeds a grid with one image view per saved file, decoding each file from its path whenever a
 * cell is bound. The path and name arrays are public so a click handler can read them back from
 * the adapter and pass them on.
 */
package rk.com.funnyface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows saved pictures, one image view per file; filepath and filename are in the same order.
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context context;
    public final String[] filepath;
    public final String[] filename;

    public GridViewAdapter(Context context, String[] filepath, String[] filename) {
        this.context = context;
        this.filepath = filepath;
        this.filename = filename;
    }

    @Override
    public int getCount() {
        return filepath.length;
    }

    @Override
    public Object getItem(int position) {
        return filepath[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; the cast holds because this adapter only ever
        // returns image views.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setAdjustViewBounds(true);
        // Decodes the file again on every bind; if it can't be read, createFromPath gives null and
        // the cell shows nothing.
        imageView.setImageDrawable(Drawable.createFromPath(filepath[position]));
        return imageView;
    }
}
