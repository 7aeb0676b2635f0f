/*
 * Single preview page: inflates a layout holding a progress bar and a PhotoView, forwards taps on
 * the photo to an optional listener, and rotates the photo view in 90° steps.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ns.lib.R;

/**
 * 封装{@link PhotoView} 使其操作更加方便
 */
public class UImagePreviewer extends FrameLayout {

    private ProgressBar mProgressBar;
    private PhotoView mPhotoView;
    /**
     * Multiplier for the next rotation target; it starts at 1, so the first call turns the view to
     * 90°.
     */
    private int count = 1;
    private UImagePreviewPager.OnImageTapedListener mTapedListener;

    public UImagePreviewer(Context context) {
        this(context, null);
    }

    public UImagePreviewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UImagePreviewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflate
        LayoutInflater.from(context).inflate(R.layout.uoko_lib__item_image_previewer, this, true);

        mProgressBar = findViewById(R.id.uoko_lib__image_previewer__progress_bar);
        mPhotoView = findViewById(R.id.uoko_lib__image_previewer__photo_view);

        // 图片点击事件回调给外部监听
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Taps that arrive before a listener is set are ignored.
                if (mTapedListener != null) {
                    mTapedListener.onImageTaped();
                }
            }
        });
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }

    public void setOnImageTapedListener(UImagePreviewPager.OnImageTapedListener listener) {
        this.mTapedListener = listener;
    }

    // 暂时采用view动画旋转
    public void setRoate() {
        // rotation() sets an absolute angle: calls 1, 2, 3 and 4 animate to 90°, 180°, 270° and
        // 360°, and the angle keeps growing after that.
        mPhotoView.animate().rotation(count * 90);
        count++;
    }

}
