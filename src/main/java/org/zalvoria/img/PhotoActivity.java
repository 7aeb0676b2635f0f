package org.zalvoria.img;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;

// Base of the photo selector and preview screens. Subclasses set orientation (1 portrait,
// 0 landscape) and fullScreen before calling super.onCreate.
public class PhotoActivity extends Activity {

    // Screen width in px, known once a photo screen is created.
    public static int SCR_WIDTH;

    protected int orientation = 1;
    protected boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(orientation == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SCR_WIDTH = getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
