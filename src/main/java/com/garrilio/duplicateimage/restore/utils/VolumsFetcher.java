package com.garrilio.duplicateimage.restore.utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the root path of every mounted storage volume, primary external storage first.
 */
public class VolumsFetcher {

    /**
     * The app folders after the first lie on the other volumes and end in
     * "/Android/data/&lt;package&gt;/files", so each root is the part before "/Android/". Returns
     * null when no volume is mounted.
     */
    public static ArrayList<String> getStorageVolums(Context context) {
        ArrayList<String> volums = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            volums.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dirs[i]))) {
                String path = dirs[i].getAbsolutePath();
                int index = path.indexOf("/Android/");
                volums.add(index > 0 ? path.substring(0, index) : path);
            }
        }
        return volums.isEmpty() ? null : volums;
    }
}
