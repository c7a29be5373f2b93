package com.garrilio.duplicateimage.restore.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.garrilio.duplicateimage.restore.GarriLioClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the selected images of one folder into the restore folder in the device's Pictures
 * storage, keeping their names, tells the media scanner of each copy and reports the count.
 */
public class RestoreToGallery extends AsyncTask<Void, Void, Integer> {
    Context context;
    int folderPosition;
    ArrayList<Integer> selectedImagePosition;
    Activity activity;

    /**
     * The selection is copied, so a change to it on screen does not reach the running task.
     */
    public RestoreToGallery(Context context, int folderPosition, ArrayList<Integer> selectedImagePosition, Activity activity) {
        this.context = context;
        this.folderPosition = folderPosition;
        this.selectedImagePosition = new ArrayList<>(selectedImagePosition);
        this.activity = activity;
    }

    /**
     * The one folder the images are restored into, and which FolderActivity lists.
     */
    public static File getRestoreFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Restored Images");
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File restoreFolder = getRestoreFolder();
        restoreFolder.mkdirs();
        ArrayList<File> files = FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(folderPosition));
        int restored = 0;
        for (int index : selectedImagePosition) {
            File restoredFile = new File(restoreFolder, files.get(index).getName());
            try {
                copyFile(files.get(index), restoredFile);
                MediaScannerConnection.scanFile(context, new String[]{restoredFile.getAbsolutePath()}, null, null);
                restored++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return restored;
    }

    private void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    protected void onPostExecute(Integer restored) {
        GarriLioClass.ShowErrorToast(activity, restored + " images restored to the gallery");
    }
}
