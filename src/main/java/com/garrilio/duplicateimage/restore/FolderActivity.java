/*
 * Lists the restore folder's files in a grid, sorted by last-modified time with the oldest first.
 * In a single loop, each file's absolute path goes into the static FilePathStrings and an
 * ImageItem carrying its name goes into array_thumb, which MyWorkAdapter renders. Both are filled
 * in that same loop, so index i in one always matches item i in the other.
 */
package com.garrilio.duplicateimage.restore;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.duplicateimage.restore.adapter.MyWorkAdapter;
import com.garrilio.duplicateimage.restore.utils.FilesComparator;
import com.garrilio.duplicateimage.restore.utils.ImageItem;
import com.garrilio.duplicateimage.restore.utils.RestoreToGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the images restored so far: the files of RestoreToGallery's folder, oldest first. With no
 * such folder yet the grid stays empty.
 */
public class FolderActivity extends AppCompatActivity {

    /**
     * Static, as MyWorkAdapter reads each cell's path from here by position.
     */
    public static String[] FilePathStrings;
    /**
     * Holds one item per file, in the same order as FilePathStrings; each new activity instance
     * starts it empty.
     */
    ArrayList<ImageItem> array_thumb = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // listFiles returns null when the folder does not exist or cannot be read.
        File[] files = RestoreToGallery.getRestoreFolder().listFiles();
        if (files == null) {
            // An empty array keeps the sort and loop working and leaves FilePathStrings with
            // length zero, so the grid shows no cells.
            files = new File[0];
        }
        // Example: files modified at 1000 s and 2000 s come out in that order, so the older one
        // takes position 0.
        Arrays.sort(files, new FilesComparator());
        // Reassigned on every onCreate, replacing whatever an earlier instance left in the static
        // field.
        FilePathStrings = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            FilePathStrings[i] = files[i].getAbsolutePath();
            ImageItem item = new ImageItem();
            item.image_name = files[i].getName();
            item.name = files[i].getName();
            array_thumb.add(item);
        }

        ((GridView) findViewById(R.id.gridView1)).setAdapter(new MyWorkAdapter(this, array_thumb));
    }
}
