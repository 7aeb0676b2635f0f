/*
 * Image helpers. compressImage shrinks large files under a byte limit, and two routines lay out
 * YUV planes as interleaved YUV420SP. Others crop and Base64-encode bitmaps, and some open the
 * photo selector and preview screens with the extras they read. The display methods load avatars
 * and car icons into UltraImageView with default pictures. Selector results come back through
 * onActivityResult under RESULT_CODE_SELECT_SINGLE, RESULT_CODE_SELECT_MUL or a caller's own code,
 * and readPath or readPaths then read the chosen paths.
 */
package com.easy.pony.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;

import com.easy.pony.R;
import com.easy.pony.upload.AliYunUploader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.preview.PhotoPreviewActivity;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.selector.PhotoSelectorActivity;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.BitmapUtils;
import org.zw.android.framework.util.FileUtil;

public final class ImageUtil {

    /**
     * Byte limit for compressImage; files at or below it are returned unchanged.
     */
    static final int MaxFileSize = 838860;

    /**
     * Passed as request codes to startActivityForResult, so onActivityResult should match against
     * them.
     */
    public static final int RESULT_CODE_SELECT_MUL = 90;
    public static final int RESULT_CODE_SELECT_SINGLE = 91;

    /**
     * Decodes the image with BitmapUtils.createBitmap using 1920 and 1080 as bounds, then writes
     * it as JPEG to "<millis>_copy" in RootDir. If decoding yields null, or any exception is
     * thrown, the original file is returned.
     */
    public static File compressImage(File file) {
        try {
            if (file.length() <= MaxFileSize) return file;
            File ret = FileHelper.createSdcard(FileHelper.RootDir);
            ret = new File(ret, System.currentTimeMillis() + "_copy");
            Bitmap bm = BitmapUtils.createBitmap(file.getAbsolutePath(), 1920, 1080);
            if (bm == null) return file;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int quality = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, output);
            // Quality drops by 10 on each pass. For example, if 100 gives 1.5 MB and 90 gives 700
            // KB, the loop ends at 90 and that output is kept.
            while (output.toByteArray().length > MaxFileSize) {
                output.reset();
                quality -= 10;
                bm.compress(Bitmap.CompressFormat.JPEG, quality, output);
            }
            ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
            FileUtil.copyInputStreamToFile(input, ret.getAbsolutePath());
            // The bitmap is recycled only after its bytes are copied to the file.
            BitmapUtils.recycleBitmap(bm);
            IOUtil.close(input);
            IOUtil.close(output);
            return ret;
        } catch (Exception err) {
            err.printStackTrace();
            return file;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Copies the Y plane to the front, assuming yData.length equals width*height. From
     * width*height on it writes V then U pairs, using every second sample of each chroma plane.
     * For a 4x2 frame, Y is 8 bytes and U and V are 4 each. vLength is then 8+2+2 = 12, so i = 8
     * and 10 write V[0],U[0],V[2],U[2]. outData must hold at least vLength bytes.
     */
    public static void yuv422ToYuv420sp(byte[] yData, byte[] uData, byte[] vData, byte[] outData, int width, int height) {
        System.arraycopy(yData, 0, outData, 0, yData.length);
        int uCount = 0;
        int vCount = 0;
        int vLength = yData.length + uData.length / 2 + vData.length / 2;
        for (int i = width * height; i < vLength; i += 2) {
            outData[i] = vData[vCount];
            outData[i + 1] = uData[uCount];
            vCount += 2;
            uCount += 2;
        }
    }

    /**
     * Uses every chroma sample, unlike the 4:2:2 version. For a 4x2 frame, Y is 8 bytes and U and
     * V are 2 each, so vLength is 12. Bytes 8 to 11 become V[0],U[0],V[1],U[1].
     */
    public static void yuv420ToYuv420sp(byte[] yData, byte[] uData, byte[] vData, byte[] outData, int width, int height) {
        System.arraycopy(yData, 0, outData, 0, yData.length);
        int uCount = 0;
        int vCount = 0;
        int vLength = yData.length + uData.length + vData.length;
        // each pass writes one interleaved V/U pair
        for (int i = width * height; i < vLength; i++) {
            outData[i] = vData[vCount++];
            i++;
            outData[i] = uData[uCount++];
        }
    }

    /**
     * Has an empty body; calling it has no effect.
     */
    public static void init(Context ctx) {
    }

    /**
     * Negative left or top is clamped to 0 while the width and height stay the same, and the far
     * edges are then clamped to the bitmap. For example, rect (-10,5)-(90,55) on an 80x40 bitmap
     * gives left 0, top 5, right min(100,80)=80 and bottom min(55,40)=40, an 80x35 crop. The
     * original is recycled unless createBitmap returned that same object, so callers must not use
     * original afterwards.
     */
    public static Bitmap clipBitmap(Bitmap original, Rect rect) {
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);

        int right = rect.width() + left;
        int bottom = rect.height() + top;

        right = Math.min(right, original.getWidth());
        bottom = Math.min(bottom, original.getHeight());

        Bitmap ret = Bitmap.createBitmap(original, left, top, right - left, bottom - top);

        if (ret != original) {
            recycleBitmap(original);
        }
        return ret;
    }

    /**
     * Returns null for a null bitmap. The image is encoded as quality-100 JPEG and then as
     * Base64.DEFAULT, which inserts line breaks. Reading toByteArray after close still works,
     * because closing a ByteArrayOutputStream has no effect.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String bit = null;
        ByteArrayOutputStream output = null;
        if (bitmap != null) {
            try {
                output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                IOUtil.close(output);
                bit = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            } catch (IOException err) {
                err.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        IOUtil.close(output);
                    } catch (IOException err) {
                        err.printStackTrace();
                    }
                }
            }
        }
        return bit;
    }

    /**
     * Single-select mode (0) with the camera on and an optional 240x240 crop. The result arrives
     * under RESULT_CODE_SELECT_SINGLE and is read with readPath.
     */
    public static void selectAvatarImage(Activity activity, boolean clip) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoSelectorActivity.class);
        intent.putExtra("_has_camera", true);
        intent.putExtra("_select_mode", 0);
        intent.putExtra("_has_clip", clip);
        intent.putExtra("_clip_width", 240);
        intent.putExtra("_clip_height", 240);
        activity.startActivityForResult(intent, RESULT_CODE_SELECT_SINGLE);
    }

    /**
     * Same screen and result code as selectAvatarImage, but without camera or cropping.
     */
    public static void selectOneImage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoSelectorActivity.class);
        intent.putExtra("_has_camera", false);
        intent.putExtra("_select_mode", 0);
        intent.putExtra("_has_clip", false);
        intent.putExtra("_clip_width", 240);
        intent.putExtra("_clip_height", 240);
        activity.startActivityForResult(intent, RESULT_CODE_SELECT_SINGLE);
    }

    /**
     * readPath reads "_out_selector" as one String, and readPaths reads the same key as a list.
     */
    public static String readPath(Intent intent) {
        return AppBundleUtil.attach(intent).findString("_out_selector");
    }

    public static ArrayList<String> readPaths(Intent intent) {
        return AppBundleUtil.attach(intent).findArrayList("_out_selector");
    }

    public static void selectImages(Activity activity, int maxSelect) {
        selectImages(activity, maxSelect, true, false, RESULT_CODE_SELECT_MUL);
    }

    /**
     * Multi-select mode (1). A maxSelect of 0 or less becomes 2. Cropping, when on, is fixed at
     * 16:9, and the grid is portrait with 3 columns.
     */
    public static void selectImages(Activity activity, int maxSelect, boolean hasCamera, boolean clip, int resultCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoSelectorActivity.class);
        intent.putExtra("_has_camera", hasCamera);
        intent.putExtra("_select_mode", 1);
        if (maxSelect <= 0) {
            maxSelect = 2;
        }
        intent.putExtra("_max_select", maxSelect);
        intent.putExtra("_has_clip_mode", 2);
        intent.putExtra("_has_clip", clip);
        intent.putExtra("_clip_width_aspect", 16);
        intent.putExtra("_clip_height_aspect", 9);
        intent.putExtra("_orientation", Configuration.ORIENTATION_PORTRAIT);
        intent.putExtra("_full_screen", false);
        intent.putExtra("_column_size", 3);
        activity.startActivityForResult(intent, resultCode);
    }

    public static void previewImage(Activity activity, String url) {
        if (url == null) return;
        previewImages(activity, Arrays.asList(new String[]{url}), 0);
    }

    /**
     * The URLs are copied into a new ArrayList and handed over through AppMemoryShared under
     * "_preview_list_", not as an intent extra. That list is stored before the activity starts.
     * index chooses the picture shown first.
     */
    public static void previewImages(Context ctx, List<String> urls, int index) {
        if (urls == null || urls.isEmpty()) return;
        ArrayList<String> list = new ArrayList<>();
        list.addAll(urls);
        AppMemoryShared.putObject("_preview_list_", list);
        Intent intent = new Intent(ctx, PhotoPreviewActivity.class);
        intent.putExtra("_pre_photos_index", index);
        ctx.startActivity(intent);
    }

    /**
     * The default icon is set before the null check, so a null url still replaces any earlier
     * image with the default.
     */
    public static void displayCornersCarIcon(UltraImageView photoView, String url) {
        if (photoView == null) return;
        photoView.setImageResource(R.mipmap.ic_def_car_icon);
        if (url == null) return;
        photoView.options().withHolder(R.mipmap.ic_def_car_icon).withError(R.mipmap.ic_def_car_icon);
        photoView.displayRoundedCorners(url, ResourceUtil.getRadius());
    }

    /**
     * A blank url leaves the default avatar. A url that CommonUtil.isHttp rejects is wrapped with
     * AliYunUploader.wrappingImage, and code is appended as a "?code=" query. When code is null,
     * the wrapped path is dropped and an empty string is passed to displayRoundedCorners.
     */
    public static void displayCornersHeader(UltraImageView photoView, String url, String code) {
        if (photoView == null) return;
        photoView.setImageResource(R.mipmap.ic_def_user_header_2);
        if (url == null || url.trim().length() == 0) return;
        if (!CommonUtil.isHttp(url)) {
            String temp = AliYunUploader.wrappingImage(url);
            if (code != null) {
                url = temp + "?code=" + code;
            } else {
                url = "";
            }
        }
        photoView.options().withHolder(R.mipmap.ic_def_user_header_2).withError(R.mipmap.ic_def_user_header_2);
        photoView.displayRoundedCorners(url, ResourceUtil.getRadius());
    }

    /**
     * Unlike displayCornersHeader, no code is appended: non-http paths are only wrapped, and the
     * image is drawn as a circle.
     */
    public static void displayCircleHeader(UltraImageView photoView, String url) {
        if (photoView == null) return;
        photoView.setImageResource(R.mipmap.ic_def_user_header);

        if (url == null) return;
        if (!CommonUtil.isHttp(url)) {
            url = AliYunUploader.wrappingImage(url);
        }
        photoView.options().withHolder(R.mipmap.ic_def_user_header).withError(R.mipmap.ic_def_user_header);
        photoView.displayCircle(url);
    }

    /**
     * Follows exactly the same steps as displayCircleHeader.
     */
    public static void displayCircleHeaderByUrl(UltraImageView photoView, String url) {
        if (photoView == null) return;
        photoView.setImageResource(R.mipmap.ic_def_user_header);

        if (url == null) return;
        if (!CommonUtil.isHttp(url)) {
            url = AliYunUploader.wrappingImage(url);
        }
        photoView.options().withHolder(R.mipmap.ic_def_user_header).withError(R.mipmap.ic_def_user_header);
        photoView.displayCircle(url);
    }

}
