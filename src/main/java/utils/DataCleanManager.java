/*
 * Empties the app's internal cache directory, and also the external one when storage is mounted,
 * while keeping both directories.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {

    /** Empties the app's cache dirs. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null; deleteContents handles that case.
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null directory, or a plain file (for which listFiles gives null), ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
