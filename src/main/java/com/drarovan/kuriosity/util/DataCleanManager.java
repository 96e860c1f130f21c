/*
 * Measures and empties the app's internal and external cache folders. The size is summed by
 * walking each folder tree and formatted as text. Clearing deletes what the folders hold, depth
 * first, and keeps the folders themselves. The external folder can be null, for example when
 * external storage is not mounted, and then counts as empty.
 */
package com.drarovan.kuriosity.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The size of the app's caches, internal and external, and their clearing. */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null or missing folder counts as 0; listFiles gives null for an unreadable folder,
        // which also adds nothing.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /** Deletes what the folder holds; the folder itself stays. */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A folder's contents are deleted first, because File.delete fails on a folder that is
            // not empty; any failed delete is passed over silently.
            if (child.isDirectory()) deleteDir(child);
            child.delete();
        }
    }

    /** For example 0 gives "0K" and 1536 gives "1.50KB". */
    static String getFormatSize(double size) {
        double kilo = size / 1024;
        // Anything under 1024 bytes shows as "0K"; e.g. 5242880 bytes is 5120 KB, then 5 MB, so it
        // gives "5.00MB".
        if (kilo < 1) return "0K";
        double mega = kilo / 1024;
        // Locale.US keeps the decimal point a dot whatever the device language.
        if (mega < 1) return String.format(Locale.US, "%.2fKB", kilo);
        double giga = mega / 1024;
        if (giga < 1) return String.format(Locale.US, "%.2fMB", mega);
        return String.format(Locale.US, "%.2fGB", giga);
    }
}
