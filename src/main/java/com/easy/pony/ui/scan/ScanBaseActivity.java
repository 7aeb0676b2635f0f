/*
 * Base for the scan screens. onCreate places the subclass layout inside a shared frame and calls
 * initView. It then calls onCameraOk at once if camera permission is held, or after AndPermission
 * grants it, and shows a toast on denial. Because initView comes before onCameraOk, subclasses may
 * use their bound views in onCameraOk.
 */
package com.easy.pony.ui.scan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.easy.pony.R;
import com.easy.pony.component.BaseStackActivity;
import com.yanzhenjie.permission.AndPermission;

public abstract class ScanBaseActivity extends BaseStackActivity {

    // Set when the screen pauses with the camera granted: the subclass stopped its scanner then.
    private boolean mCameraPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_scan_base);

        FrameLayout mBaseLayout = findViewById(R.id.base_layout);
        int layout = getLayout();
        // A layout id of 0 adds nothing; -1, -1 are MATCH_PARENT for width and height, so the
        // subclass layout fills the frame.
        if (layout != 0) mBaseLayout.addView(getLayoutInflater().inflate(layout, null), new FrameLayout.LayoutParams(-1, -1));
        this.initView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onCameraOk();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> onCameraOk())
                    .onDenied(permissions -> showToast("申请摄像头失败，无法使用扫码功能"))
                    .start();
        }
    }

    public abstract int getLayout();

    public abstract void initView();

    public abstract void onCameraOk();

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner stopped in the subclass's onPause starts again.
        if (mCameraPaused) onCameraOk();
        mCameraPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording permission at pause makes onResume call onCameraOk again later. The first
        // onResume after onCreate finds the flag false, so it does not repeat the call already
        // made in onCreate.
        mCameraPaused = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
