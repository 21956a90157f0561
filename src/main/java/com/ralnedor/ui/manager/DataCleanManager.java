package com.ralnedor.ui.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Empties the app's cache folders.
 */
public class DataCleanManager {

    /**
     * Deletes everything under the internal cache folder and, when external storage is mounted,
     * under the external one. The folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
