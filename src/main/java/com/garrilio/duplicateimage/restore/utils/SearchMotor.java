/*
 * Background task that scans each storage root in a list for jpg, jpeg and png files and then
 * groups the results by folder. onPreExecute empties the shared static FilesCollecter collections
 * on the UI thread, doInBackground walks every root recursively into foundFiles, and onPostExecute
 * sorts the results, fills organizedByFolder and hashMapKeys, and schedules SearchMotorRunnable.
 * That runnable fires five seconds later, opens PhotoListActivity unless the scan screen is
 * finishing, and finishes uiActivity.
 */
package com.garrilio.duplicateimage.restore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.garrilio.duplicateimage.restore.PhotoListActivity;
import com.garrilio.duplicateimage.restore.ScanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMotor extends AsyncTask<Void, Integer, Void> {
    ArrayList<String> phoneStorageVolums;
    Context mainContext;
    /**
     * Static, so the delayed runnable reaches the activity passed to the constructor even after
     * this task has finished.
     */
    public static Activity uiActivity;
    public static ScanActivity scanActivity;



    SearchMotor() {
    }

    public SearchMotor(ArrayList<String> phoneStorageList, Activity secondActivity, Context context) {
        this.phoneStorageVolums = phoneStorageList;
        uiActivity = secondActivity;
        this.mainContext = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing before the background pass keeps the results of a previous scan out of this
        // one.
        FilesCollecter.foundFiles.clear();
        FilesCollecter.organizedByFolder.clear();
        FilesCollecter.hashMapKeys.clear();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Results go into FilesCollecter.foundFiles, which onPreExecute empties for each scan.
        for (int i = 0; i < phoneStorageVolums.size(); i++) {
            searchFiles(phoneStorageVolums.get(i), false);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {


        File[] files = new File[FilesCollecter.foundFiles.size()];



        FilesCollecter.foundFiles.toArray(files);

        // The order set here is the order in which files are appended to each folder's list below.
        files = filesSorterByDate(files);

        for (int j = 0; j < files.length; j++) {

            String path = files[j].getAbsolutePath();
            // For /storage/emulated/0/DCIM/Camera/a.jpg the second-to-last segment is Camera, so
            // folders with the same name in different places share one key.
            String[] splitting = path.split("/");
            String parent_folder_name = splitting[splitting.length - 2];

            if (FilesCollecter.organizedByFolder.containsKey(parent_folder_name)) {
                FilesCollecter.organizedByFolder.get(parent_folder_name).add(files[j]);
            } else {
                ArrayList<File> images = new ArrayList<>();

                images.add(files[j]);


                // Each folder name is added once, in the order its first file appears in the
                // sorted array.
                FilesCollecter.hashMapKeys.add(parent_folder_name);

                FilesCollecter.organizedByFolder.put(parent_folder_name, images);


            }
        }


        final Handler handler = new Handler();
        // onPostExecute runs on the main thread, so this Handler posts the runnable to the main
        // looper after 5000 ms.
        handler.postDelayed(new SearchMotorRunnable(), 5000);

    }

    /**
     * Returns false only when all four corner pixels equal the top-left one; a 1x1 bitmap reads
     * (0,0) four times and so returns false.
     */
    boolean isImageEmpty(Bitmap image) {

        int pixel1 = image.getPixel(0, 0);
        int pixel2 = image.getPixel(0, image.getHeight() - 1);
        int pixel3 = image.getPixel(image.getWidth() - 1, 0);
        int pixel4 = image.getPixel(image.getWidth() - 1, image.getHeight() - 1);

        return !(pixel1 == pixel2 && pixel1 == pixel3 && pixel1 == pixel4);
    }

    File[] filesSorterByDate(File[] files) {

        ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
        try {
            // If sorting throws, the error is printed and the files keep their previous order.
            Collections.sort(fileList, new FilesComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list has the same length as the input, so toArray writes the sorted order back into
        // the passed array and returns it.
        return fileList.toArray(files);
    }


    public void searchFiles(String startPath, boolean nomedia_hit) {

        File[] scanResult = new File(startPath).listFiles();
        // listFiles returns null for paths that aren't directories or can't be read; those are
        // skipped, as is everything once the task is cancelled.
        if (scanResult == null || isCancelled()) {
            return;
        } else {
            // A .nomedia file marks this folder, and through the recursive calls every folder
            // below it, with nomedia_hit true.
            final File file = new File(startPath + "/.nomedia");
            boolean file_exists = file.exists();
            if (file_exists) {
                nomedia_hit = true;
            }
            // Sorting fixes the order in which entries are visited, which sets the order files are
            // added to foundFiles.
            File[] sorted_scanResult = filesSorterByDate(scanResult);

            for (File i : sorted_scanResult) {


                if (i.isFile()) {
                    final String name = i.getName().toLowerCase();

                    // Only .jpg, .jpeg and .png names pass this check, in upper or lower case.
                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        final Pattern PATTERN = Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)",
                                Pattern.CASE_INSENSITIVE);


                        final Matcher matcher = PATTERN.matcher(name);
                        final boolean found = matcher.matches();


                        if (found || nomedia_hit) {
                            // The same File is never added twice, because File equality compares
                            // paths.
                            if (!FilesCollecter.foundFiles.contains(i)) {
                                FilesCollecter.foundFiles.add(i);
                            }
                        }


                    }
                }

                // Directories whose names start with a dot, and every directory below a .nomedia
                // or dot folder, are searched with nomedia_hit true; for example DCIM/.thumbs
                // passes true.
                if (i.isDirectory()) {

                    Pattern PATTERN = Pattern.compile("(^\\.)(.*)",
                            Pattern.CASE_INSENSITIVE);
                    Matcher matcher = PATTERN.matcher(i.getName());
                    boolean found = matcher.matches();

                    if (found || nomedia_hit) {

                        searchFiles(i.getAbsolutePath(), true);
                    } else {
                        searchFiles(i.getAbsolutePath(), false);
                    }


                }

            }
        }
    }


    class SearchMotorRunnable implements Runnable {
        @Override
        public void run() {
            // When the scan screen is already finishing, only uiActivity is closed and no list
            // screen is opened.
            if (!ScanActivity.scan_activity.isFinishing()) {


                uiActivity.startActivity(new Intent(uiActivity, PhotoListActivity.class));
                uiActivity.finish();
            } else {
                uiActivity.finish();
            }
        }

    }

}
