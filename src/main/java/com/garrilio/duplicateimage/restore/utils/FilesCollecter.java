package com.garrilio.duplicateimage.restore.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the last scan found: every image file, and the same files grouped by parent folder name,
 * with the folder names in the order they were first met.
 */
public class FilesCollecter {
    public static ArrayList<File> foundFiles = new ArrayList<>();
    public static HashMap<String, ArrayList<File>> organizedByFolder = new HashMap<>();
    public static ArrayList<String> hashMapKeys = new ArrayList<>();
}
