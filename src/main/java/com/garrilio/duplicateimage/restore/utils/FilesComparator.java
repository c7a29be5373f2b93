package com.garrilio.duplicateimage.restore.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified date, oldest first.
 */
public class FilesComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return Long.compare(first.lastModified(), second.lastModified());
    }
}
