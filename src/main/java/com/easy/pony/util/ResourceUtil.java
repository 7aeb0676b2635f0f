/*
 * Caches the application's Resources and display metrics in static fields so that any code can
 * read colors, sizes, strings and screen size. init must run first, because every getter reads
 * fields that only init sets. A configuration callback keeps the font scale current. smartUI
 * rewrites the application's and the activity's display density so that a 360-unit design width
 * fills the screen.
 */
package com.easy.pony.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.easy.pony.R;
import com.easy.pony.component.BaseActivity;

public class ResourceUtil {

    /**
     * The screen size is captured once in init and is not updated when the configuration changes.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    private static Resources mResources;
    /**
     * mDensity is the device's original density; mScale is the font-scaled density, which is
     * refreshed on configuration changes.
     */
    private static float mDensity, mScale;
    private static int DesignWidth = 360;
    private static Application mApplication;
    private static int mRadius;
    private static int colorPrimary;

    public static void init(Application context) {
        mApplication = context;
        mResources = context.getResources();
        mScreenWidth = mResources.getDisplayMetrics().widthPixels;
        mScreenHeight = mResources.getDisplayMetrics().heightPixels;
        mDensity = mResources.getDisplayMetrics().density;
        mScale = mResources.getDisplayMetrics().scaledDensity;
        // Both values are resolved once here and then served from the cache by getColorPrimary and
        // getRadius.
        colorPrimary = getColor(R.color.colorPrimary);
        mRadius = getDimension(R.dimen.dp_10);

        // Only the font-scaled density is refreshed, so smartUI picks up a user's font-size change
        // the next time it runs.
        mApplication.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig != null && newConfig.fontScale > 0) {
                    mScale = mApplication.getResources().getDisplayMetrics().scaledDensity;
                }
            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    /**
     * 针对任意尺寸屏幕都实现 屏幕适配
     */
    public static void smartUI(BaseActivity activity) {
        DisplayMetrics appDisplayMetrics = mApplication.getResources().getDisplayMetrics();

        // Sets the density to the screen width divided by the design width. For example, 1080 px /
        // 360 gives density 3.0 and densityDpi 480, and the font ratio mScale/mDensity is kept, so
        // 3.3/3.0 × 3.0 gives a scaledDensity of 3.3.
        float density = (float) appDisplayMetrics.widthPixels / DesignWidth;
        float scaleDensity = (mScale / mDensity) * density;
        int densityDpi = (int) ((160.0F * density));

        // The application metrics and the activity metrics are both overwritten so that dp and sp
        // conversions agree through either Resources.
        appDisplayMetrics.density = density;
        appDisplayMetrics.scaledDensity = scaleDensity;
        appDisplayMetrics.densityDpi = densityDpi;

        DisplayMetrics aDisplayMetrics = activity.getResources().getDisplayMetrics();
        aDisplayMetrics.density = density;
        aDisplayMetrics.scaledDensity = scaleDensity;
        aDisplayMetrics.densityDpi = densityDpi;
    }

    /**
     * Returns opaque white when the lookup throws, rather than propagating the error.
     */
    public static int getColor(int resColorId) {
        try {
            return mResources.getColor(resColorId);
        } catch (Throwable tr) {
            tr.printStackTrace();
            return 0xFFFFFFFF;
        }
    }

    public static int screenWidth() {
        return mScreenWidth;
    }

    public static int screenHeight() {
        return mScreenHeight;
    }

    public static int getDimension(int resId) {
        return mResources.getDimensionPixelSize(resId);
    }

    public static int getRadius() {
        return mRadius;
    }

    public static int getColorPrimary() {
        return colorPrimary;
    }

    public static Bitmap decodeBitmap(int bitmapId) {
        return BitmapFactory.decodeResource(mResources, bitmapId);
    }

    public static String getString(int strId) {
        return mResources.getString(strId);
    }

    /**
     * Allowed character sets for input filters, letters and digits; getIdChars also allows a
     * hyphen.
     */
    public static char[] getEnglishChars() {
        return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890".toCharArray();
    }

    public static char[] getIdChars() {
        return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890-".toCharArray();
    }

    public static char[] getPhoneCode() {
        return "1234567890".toCharArray();
    }

    public static Drawable decodeDrawable(int id) {
        return mResources.getDrawable(id);
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's own status bar height dimension by name in the "android"
        // package.
        int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return mResources.getDimensionPixelSize(resourceId);
    }
}
