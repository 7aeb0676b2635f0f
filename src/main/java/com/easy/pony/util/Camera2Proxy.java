/*
 * The host's lifecycle drives the camera. onResume starts a background HandlerThread, opens the
 * first back camera once the view's surface exists, and schedules frame grabs. onPause cancels the
 * grabs, closes the session and the device, and quits the thread. After the device opens,
 * startPreview creates a session whose repeating request draws into the view's surface. checkFlash
 * changes the flash mode on the kept request builder and resubmits it.
 */
package com.easy.pony.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import com.easy.pony.view.AutoFitTextureView;

import java.util.Collections;

// Back camera preview on a TextureView. While resumed and previewing, one frame a second is taken
// from the view and handed to the preview callback on the UI thread; the callback owns the bitmap.
public class Camera2Proxy {
    /**
     * The time between frame grabs, in milliseconds.
     */
    private static final long FRAME_INTERVAL = 1000;

    private final Activity mActivity;
    private final AutoFitTextureView mTextureView;
    /**
     * Device callbacks and the frame task run on the main looper. Session callbacks and repeating
     * requests run on mBackground.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private OnPreviewCallback mPreviewCallback;
    private HandlerThread mThread;
    private Handler mBackground;
    /**
     * These are volatile because they are set from camera callbacks and read from the UI thread.
     */
    private volatile CameraDevice mCameraDevice;
    private volatile CameraCaptureSession mSession;
    /**
     * Kept after preview starts so checkFlash can change the flash mode and resubmit the request.
     */
    private CaptureRequest.Builder mRequestBuilder;
    private Size mPreviewSize;
    /**
     * Set to false by onPause. The surface listener, onOpened and the frame task all check it, so
     * callbacks that arrive late do nothing.
     */
    private boolean mResumed;
    /**
     * Reset to off on pause. A new preview request never sets a flash mode, so the flag and the
     * torch start off together.
     */
    private boolean mFlashOn;

    private Camera2Proxy(Activity activity, AutoFitTextureView textureView) {
        mActivity = activity;
        mTextureView = textureView;
    }

    public static Camera2Proxy create(Activity activity, AutoFitTextureView textureView) {
        return new Camera2Proxy(activity, textureView);
    }

    /**
     * Returns this so it can be chained after create.
     */
    public Camera2Proxy setPreviewCallback(OnPreviewCallback callback) {
        mPreviewCallback = callback;
        return this;
    }

    /**
     * Meant to alternate with onPause. Each call starts a new thread and replaces mThread and
     * mBackground.
     */
    public void onResume() {
        mResumed = true;
        mThread = new HandlerThread("camera2");
        mThread.start();
        mBackground = new Handler(mThread.getLooper());
        // If the surface already exists the camera opens now; otherwise the listener opens it when
        // the surface arrives.
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (mResumed) openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the system release the SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        // The first grab comes one interval after resume; mFrameTask then reschedules itself.
        mUiHandler.postDelayed(mFrameTask, FRAME_INTERVAL);
    }

    public void onPause() {
        mResumed = false;
        // The frame loop is stopped before the session and device are torn down.
        mUiHandler.removeCallbacks(mFrameTask);
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mThread != null) {
            // quitSafely lets messages already queued on the camera thread finish before its
            // looper stops.
            mThread.quitSafely();
            mThread = null;
            mBackground = null;
        }
        mFlashOn = false;
    }

    // Torch on/off while previewing.
    public void checkFlash() {
        // Until a session and request builder exist, the call does nothing and the flash state
        // stays as it was.
        if (mSession == null || mRequestBuilder == null) return;
        mFlashOn = !mFlashOn;
        mRequestBuilder.set(CaptureRequest.FLASH_MODE,
                mFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        // Resubmitting the repeating request is what makes the new flash mode take effect.
        startRepeating();
    }

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            // Once paused, the task stops rescheduling itself.
            if (!mResumed) return;
            if (mSession != null && mPreviewCallback != null) {
                // getBitmap copies the view's current frame into a new bitmap; a null result is
                // skipped.
                Bitmap bitmap = mTextureView.getBitmap();
                if (bitmap != null) mPreviewCallback.onPreview(bitmap);
            }
            mUiHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // Without camera permission this returns silently. No session ever exists, so the frame
        // task delivers nothing.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Skips cameras that do not face back or that report no stream configuration.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK || map == null) continue;
                // The largest preview size up to 1920 wide; sizes are landscape, the view portrait.
                mPreviewSize = null;
                // For example, given 1280x720, 1920x1080 and 3840x2160, the last is skipped
                // because it is over 1920 wide, and 1920x1080 wins by area.
                for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
                    if (size.getWidth() <= 1920 && (mPreviewSize == null
                            || size.getWidth() * size.getHeight() > mPreviewSize.getWidth() * mPreviewSize.getHeight())) {
                        mPreviewSize = size;
                    }
                }
                // If no size fits, this gives up without trying any other back camera.
                if (mPreviewSize == null) return;
                // Width and height are swapped for the portrait view, so 1920x1080 becomes an
                // aspect of 1080:1920.
                mTextureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
                // Captured so onOpened can tell whether a pause and resume happened while the
                // camera was opening.
                final HandlerThread thread = mThread;
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        // A device that opens after pause, or after a newer onResume started
                        // another thread, is closed rather than kept.
                        if (!mResumed || mThread != thread) {
                            camera.close();
                            return;
                        }
                        mCameraDevice = camera;
                        startPreview();
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                        mCameraDevice = null;
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                        mCameraDevice = null;
                    }
                }, mUiHandler);
                // Only the first suitable back camera is opened.
                return;
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // The buffer size is set to the chosen preview size so the stream matches it.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(texture);
            mRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mRequestBuilder.addTarget(surface);
            // Continuous autofocus for the preview.
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mCameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // If onPause or an error cleared the device before configuration finished, the
                    // session is not kept.
                    if (mCameraDevice == null) return;
                    mSession = session;
                    startRepeating();
                }

                // If configuration fails, no session is stored, so no preview runs and no frames
                // are delivered.
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, mBackground);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void startRepeating() {
        try {
            // No capture listener is passed because per-frame results are not used. The request
            // runs on the background handler.
            mSession.setRepeatingRequest(mRequestBuilder.build(), null, mBackground);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread with a new bitmap for each grab.
     */
    public interface OnPreviewCallback {
        void onPreview(Bitmap bitmap);
    }
}
