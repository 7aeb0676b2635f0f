/*
 * Asks the media store for image paths and folder names, newest first, and drops rows whose file
 * is missing; each public query builds on that one private query. queryAllPhotoDir groups the rows
 * into albums in first-seen order behind an all-pictures album, while queryRecently and
 * queryPhotoDir return flat PhotoBean lists. A runtime failure during the query is printed and
 * yields the rows read so far instead of throwing.
 */
package org.zalvoria.img;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Reads the device's pictures from the media store, newest first.
public final class PhotoUtil {

    // A file in the app's pictures folder for a new picture.
    public static File getImgFilePath(Context context, String name) {
        // The external folder can be null when shared storage is unavailable; then the internal
        // files folder is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Only the folder is created; the returned file is just a path.
        dir.mkdirs();
        return new File(dir, name);
    }

    // "全部" with every picture first, then one album per folder.
    public static List<PhotoDirectory> queryAllPhotoDir(Context context) {
        PhotoDirectory all = new PhotoDirectory("全部");
        // Insertion order keeps albums in the order their first picture appears, newest first, so
        // each album's cover is its newest picture.
        Map<String, PhotoDirectory> dirs = new LinkedHashMap<>();
        for (String[] row : query(context, null, null)) {
            // Keyed by folder name, so two folders with the same name merge into one album.
            PhotoDirectory dir = dirs.get(row[1]);
            if (dir == null) {
                dir = new PhotoDirectory(row[1]);
                dir.setCover(row[0]);
                dirs.put(row[1], dir);
            }
            dir.getFiles().add(new PhotoBean(row[0]));
            // The all album gets its own PhotoBean, so marking a picture in one album doesn't mark
            // it in the other.
            all.getFiles().add(new PhotoBean(row[0]));
        }
        // With no pictures the all album keeps a null cover but is still returned and checked.
        if (!all.getFiles().isEmpty()) {
            all.setCover(all.getFiles().get(0).getPath());
        }
        all.setCheck(true);
        List<PhotoDirectory> list = new ArrayList<>();
        list.add(all);
        list.addAll(dirs.values());
        return list;
    }

    public static List<PhotoBean> queryRecently(Context context) {
        return toPhotos(query(context, null, null));
    }

    public static List<PhotoBean> queryPhotoDir(Context context, String dirName) {
        return toPhotos(query(context, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{dirName}));
    }

    private static List<PhotoBean> toPhotos(List<String[]> rows) {
        List<PhotoBean> photos = new ArrayList<>();
        for (String[] row : rows) {
            photos.add(new PhotoBean(row[0]));
        }
        return photos;
    }

    // Rows of {path, folder name} for pictures whose file exists.
    private static List<String[]> query(Context context, String selection, String[] args) {
        List<String[]> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    // String.valueOf turns a null folder name into the text "null", so such
                    // pictures group under that name.
                    rows.add(new String[]{path, String.valueOf(cursor.getString(1))});
                }
            }
        } catch (RuntimeException e) {
            // Covers a SecurityException, e.g. without storage permission, which is a
            // RuntimeException.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
