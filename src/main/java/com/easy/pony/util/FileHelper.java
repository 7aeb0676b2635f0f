/*
 * Finds and creates folders on external storage and does small file chores such as recursive
 * delete and extension lookup. init stores the Context that only createSdcard uses for its
 * permission check. If init has not run, checkPermissions gets null and createSdcard returns null.
 * storageAvailable and sdCardPath read Environment directly and do not need init.
 */
package com.easy.pony.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public class FileHelper {

    /**
     * Name of the folder under the external storage root; ImageUtil passes it to createSdcard as
     * the place for compressed copies.
     */
    public static final String RootDir = "com.easy.pony";

    private static final int Timeout = 20 * 1000;

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static final String sdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static final boolean storageAvailable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(sdCardPath());
            return file.canWrite();
        } else {
            return false;
        }
    }

    /**
     * Returns null when write permission is missing or there is no external storage directory.
     * Otherwise it returns the folder File whether or not mkdirs succeeded, so the folder may
     * still not exist on disk.
     */
    public static final File createSdcard(String rootDir) {
        if (!checkPermissions(mContext)) return null;
        File root = Environment.getExternalStorageDirectory();
        if (root == null) return null;
        File directory = new File(root, rootDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Like createSdcard but without a permission check. The File is returned even when mkdirs
     * fails.
     */
    public static File createDirectory(File parent, String name) {
        File directory = new File(parent, name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static boolean checkPermissions(Context context) {
        // True below API 23 (M), where write-storage is granted at install, and on later versions
        // when write-storage is granted; a null context, meaning init was never called, gives false.
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Depth first: every child file and subfolder is removed before dir.delete, because
     * File.delete only removes empty folders. A plain file passed in is deleted directly.
     */
    public static void deleteDirectory(File dir) {
        if (dir == null) return;
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    public static String getExtension(File file) {
        return file == null ? null : getExtension(file.getName());
    }

    /**
     * Takes the text after the last dot, and only when that dot is not the final character.
     * "photo.jpg" gives "jpg", "archive.tar.gz" gives "gz", "name." and "name" give null, and
     * ".bashrc" gives "bashrc".
     */
    public static String getExtension(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf(".");
        return (dot > -1) && (dot < (fileName.length() - 1)) ? fileName.substring(dot + 1) : null;
    }
}
