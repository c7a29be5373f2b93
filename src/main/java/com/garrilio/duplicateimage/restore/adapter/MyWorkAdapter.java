/*
 * Shows a grid of images, each cell loaded by Glide from a path string. The cell count comes from
 * the ImageItem list passed in, but each path is read by position from the static
 * FolderActivity.FilePathStrings. That array therefore needs an entry for every list position.
 */
package com.garrilio.duplicateimage.restore.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrilio.duplicateimage.restore.FolderActivity;
import com.garrilio.duplicateimage.restore.R;
import com.garrilio.duplicateimage.restore.utils.ImageItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter of the grid view that shows the restored images
 * */
public class MyWorkAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<ImageItem> array_thumb = new ArrayList<ImageItem>();

    public MyWorkAdapter(Activity activity, ArrayList<ImageItem> arrayList_thumb) {
        this.activity = activity;
        array_thumb = arrayList_thumb;

        drawable_error = activity.getResources().getDrawable(R.mipmap.ic_launcher);
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_thumb.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return array_thumb.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each instance keeps the inflater of its own activity.
     */
    LayoutInflater mLayoutInflater;
    Drawable drawable_error;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder is stored as the view's tag when the cell is inflated, so recycled cells
        // skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.mywork_images_row, parent, false);

            holder = new ViewHolder();
            holder.rel_main_layout = convertView.findViewById(R.id.mywork_row_main_layout);
            holder.img_main = convertView.findViewById(R.id.mywork_row_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String s = FolderActivity.FilePathStrings[position];

        File f = new File(s);
        // Glide loads the absolute path and shows the launcher icon on failure; into() also
        // replaces any earlier request on the same recycled ImageView.
        String s2 = f.getAbsolutePath();

        Glide
                .with(activity)
                .load(s2)
                .error(R.mipmap.ic_launcher)
                .into(holder.img_main);


        return convertView;

    }

    /**
     * Holds the looked-up child views of one cell.
     */
    static class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_main;
    }
}
