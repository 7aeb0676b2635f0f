/*
 * Keeps the picked paths in one static list shared by the selector screens, guarded by a limit
 * that starts at 5; the list lasts until clear() empties it. It also launches the preview, handing
 * the list over through AppMemoryShared instead of the Intent, and the system crop screen, whose
 * answers come back under REQUEST_PREVIEW and REQUEST_CROP. The permission helper only reports the
 * current grant state.
 */
package org.zalvoria.img;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.PhotoPreviewActivity;
import org.zw.android.framework.app.AppMemoryShared;

// The paths picked in the photo selector (one launch at a time) and the helpers its screens share.
public final class PhotoSelector {

    public static final String[] PermissionsPhotos = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PermissionsCamera = {Manifest.permission.CAMERA};

    // Request codes the selector screen answers: the preview's confirm and the crop result.
    static final int REQUEST_PREVIEW = 15;
    static final int REQUEST_CROP = 6709;

    /**
     * Only addPhotoItem adds to it, so it holds no duplicates and stays in picking order.
     */
    private static final ArrayList<String> selected = new ArrayList<>();
    private static int maxSelected = 5;

    public static void clear() {
        selected.clear();
    }

    /**
     * Not checked against size(): lowering it below the current count keeps existing picks but
     * refuses new ones.
     */
    public static void setMaxSelected(int max) {
        maxSelected = max;
    }

    public static int maxSize() {
        return maxSelected;
    }

    public static int size() {
        return selected.size();
    }

    public static boolean contains(String path) {
        return selected.contains(path);
    }

    public static void remove(String path) {
        selected.remove(path);
    }

    // A copy of the picked paths, in picking order.
    public static ArrayList<String> getData() {
        return new ArrayList<>(selected);
    }

    // False, with a toast, once the limit is reached.
    public static boolean addPhotoItem(String path, Context context) {
        // A path already picked reports success without counting against the limit again.
        if (selected.contains(path)) {
            return true;
        }
        // Example: with a limit of 5 and five picks, a sixth path is refused; a limit of 0 refuses
        // every new path.
        if (selected.size() >= maxSelected) {
            Toast.makeText(context, "最多只能选择" + maxSelected + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        selected.add(path);
        return true;
    }

    // Marks each photo picked or not.
    public static void checkPhotoCheck(List<PhotoBean> photos) {
        if (photos == null) return;
        for (PhotoBean photo : photos) {
            // contains compares strings, so a photo counts as picked only when its path matches
            // exactly.
            photo.setCheck(selected.contains(photo.getPath()));
        }
    }

    // True when every permission is granted.
    public static boolean checkPermissionRequired(Activity activity, String[] permissions) {
        // An empty array passes as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Opens the preview on a copy of photos (the preview empties its list when it closes).
    public static void callPreviewActivity(ArrayList<String> photos, int index, boolean check, Activity activity,
                                           int orientation, boolean fullScreen) {
        // Stored under KEY_PHOTOS in process memory, so the preview has to run in this process; a
        // later call overwrites the entry.
        AppMemoryShared.putObject(PhotoPreviewActivity.KEY_PHOTOS, new ArrayList<>(photos));
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.KEY_PHOTOS_INDEX, index);
        intent.putExtra(PhotoPreviewActivity.KEY_PHOTOS_CHECK, check);
        intent.putExtra("_orientation", orientation);
        intent.putExtra("_full_screen", fullScreen);
        // The answer reaches activity's onActivityResult under REQUEST_PREVIEW.
        activity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    // Crops to a fixed width x height.
    public static void cropImageByRect(Activity activity, String src, String out, int width, int height) {
        startCrop(activity, src, out, width, height, width, height);
    }

    public static void cropImageByAspectRatio(Activity activity, String src, String out, int aspectWidth, int aspectHeight) {
        // Zero output size means no outputX/outputY extras, so only the ratio is fixed; e.g. 1 and
        // 1 asks for a square of any size.
        startCrop(activity, src, out, aspectWidth, aspectHeight, 0, 0);
    }

    // The system crop screen writes the picture to out and answers REQUEST_CROP.
    private static void startCrop(Activity activity, String src, String out, int aspectX, int aspectY, int outX, int outY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source file goes out as a FileProvider7 content uri; the flags let the crop app read
        // it and write the output.
        intent.setDataAndType(FileProvider7.getUriForFile(activity, new File(src)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // Only cropImageByRect passes sizes here, with aspect and output equal, e.g. 300 by 300.
        if (outX > 0 && outY > 0) {
            intent.putExtra("outputX", outX);
            intent.putExtra("outputY", outY);
        }
        intent.putExtra("scale", true);
        // Asks for the picture in the output file rather than as a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Uri outUri = FileProvider7.getUriForFile(activity, new File(out));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // Putting the output uri in the clip data makes the grant flags cover it too, not only the
        // data uri.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        try {
            // With no app for this action the call throws; the toast takes its place and no result
            // arrives.
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法裁剪图片", Toast.LENGTH_SHORT).show();
        }
    }
}
