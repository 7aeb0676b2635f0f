/*
 * Scanning screen that crops each camera preview frame to the area framed by the overlay, encodes
 * it as Base64 and sends it to plate or VIN recognition depending on the overlay's mode. The first
 * recognition response sets a shared flag that makes later frames be dropped and later responses
 * be ignored, and it plays a notification. A usable result goes to the registered OnScanCallback.
 * setScanMode clears the flag so scanning restarts, and the host must forward onResume and onPause
 * so the camera follows the screen's lifecycle.
 */
package com.easy.pony.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiDiscernCar;
import com.easy.pony.model.CarNumberEntity;
import com.easy.pony.util.Camera2Proxy;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 扫一扫识别布局
 */
public class AutoScanCarNumber extends BaseLayout {
    private AutoFitTextureView mTextureView;
    private AutoScanClipView mClipView;
    private ImageView mClipFlash;
    private ImageView previewView;
    private TextView mHintTv;
    private Camera2Proxy camera2Proxy;
    private OnScanCallback mCallback;
    private boolean mDiscernSucceed; //标志是否识别成功

    /**
     * Width over height of the overlay area laid out in loadView; the overlay draws its own,
     * narrower frame inside that area.
     */
    static float clipAspectRatio = 1.78f;

    public AutoScanCarNumber(Context context) {
        super(context);
    }

    public AutoScanCarNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_scan, null);
        mTextureView = root.findViewById(R.id.texture_view);
        mClipView = root.findViewById(R.id.clip_view);
        mClipFlash = root.findViewById(R.id.clip_flash);
        previewView = root.findViewById(R.id.preview_view);
        mHintTv = root.findViewById(R.id.clip_hint);

        // The cast requires the view to be created with an Activity context; any other context
        // throws ClassCastException here.
        Activity activity = (Activity) context;
        camera2Proxy = Camera2Proxy.create(activity, mTextureView)
                .setPreviewCallback(bitmap -> {
                    if (bitmap!=null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // Once a result has been taken, frames are only released, so no further
                        // recognition requests are sent.
                        if (mDiscernSucceed) {
                            ImageUtil.recycleBitmap(bitmap);
                        } else {
                            // The rectangle is centered on the frame, and an empty rectangle
                            // (overlay not drawn yet) skips the frame.
                            Rect thumbRect = mClipView.getClipRect(bitmap); // 按比例获取部分截图的位置
                            if (thumbRect.width()>0 && thumbRect.height()>0) {
                                bitmap = ImageUtil.clipBitmap(bitmap, thumbRect); // 使用裁剪部分的位置截取bitmap
                                String base64 = ImageUtil.bitmapToBase64(bitmap);
                                ImageUtil.recycleBitmap(bitmap);
                                // The mode is read per frame, so a mode change applies from the
                                // next frame on.
                                if (mClipView.getScanMode() == AutoScanClipView.MODE_NUMBER) {
                                    discernCarNumber(base64);
                                } else {
                                    discernCarVin(base64);
                                }
                            }
                        }
                    }
                });

        addView(root, new FrameLayout.LayoutParams(-1, -1));

        // The overlay spans the screen width, with its height from the fixed ratio: for example
        // 1080 / 1.78 = 606.7, truncated to 606 pixels.
        int clipWidth = ResourceUtil.screenWidth();
        int clipHeight = (int) (clipWidth / clipAspectRatio);
        mClipView.getLayoutParams().width = clipWidth;
        mClipView.getLayoutParams().height = clipHeight;

        mClipFlash.setOnClickListener(v -> camera2Proxy.checkFlash());
    }

    public void onResume() {
        camera2Proxy.onResume();
    }

    public void onPause() {
        camera2Proxy.onPause();
    }

    /**
     * Besides switching the overlay frame, this re-arms scanning after a success and sets the hint
     * text to match the mode.
     */
    public void setScanMode(int scanMode) {
        mClipView.setScanMode(scanMode);
        mDiscernSucceed = false;
        if (mClipView.getScanMode() == AutoScanClipView.MODE_NUMBER) {
            mHintTv.setText("* 请将车牌号码置于框内");
        } else {
            mHintTv.setText("* 请将车架号置于框内");
        }
    }

    public void setOnScanCallback(OnScanCallback callback) {
        mCallback = callback;
    }

    private void discernCarNumber(String base64) {
        // Every frame that passes the checks sends its own request, so several may be pending at
        // once; only the first response to arrive is used.
        EPApiDiscernCar.discernCarNumber(base64)
                .setDataCallback((DataCallback<List<CarNumberEntity>>) result -> {
                    // The first delivered result, even null or an empty list, stops further scanning
                    // and plays the notification. The callback only receives a non-empty result.
                    if (mDiscernSucceed) {
                        return;
                    }
                    mDiscernSucceed = true;
                    CommonUtil.playNotify();
                    if (mCallback!=null && result!=null && result.size()>0) {
                        mCallback.onCarNumber(result.get(0));
                    }
                })
                .execute();
    }

    private void discernCarVin(String base64) {
        EPApiDiscernCar.discernCarVin(base64)
                .setDataCallback((DataCallback<String>) result -> {
                    if (mDiscernSucceed) {
                        return;
                    }
                    mDiscernSucceed = true;
                    CommonUtil.playNotify();
                    // Unlike the plate handler, this passes on any non-null string, including an
                    // empty one.
                    if (mCallback!=null && result!=null) {
                        mCallback.onCarVin(result);
                    }
                })
                .execute();
    }

    public interface OnScanCallback {
        void onCarNumber(CarNumberEntity entity);
        void onCarVin(String vin);
    }

    /**
     * Adapter for callers that only scan plates: VIN results are ignored.
     */
    public static abstract class OnScanNumberCallback implements OnScanCallback {
        @Override
        public void onCarVin(String vin) {}
    }

    /**
     * Adapter for callers that only scan VINs: plate results are ignored.
     */
    public static abstract class OnScanVinCallback implements OnScanCallback {
        @Override
        public void onCarNumber(CarNumberEntity entity) {}
    }
}
