/*
 * ViewPager that shows a list of image paths, with one zoomable UImagePreviewer page per path.
 * loadDatas stores the list and installs a fresh ImagePagerAdapter, which builds each page on
 * demand. Each page's path is loaded through ImageLoaderFactory with the placeholder and error
 * drawables, and the page's progress bar is hidden when loading stops, finishes or fails. The tap
 * listener is handed to every page as it is created, and one internal page-change listener turns
 * page selections into path-and-index callbacks. setPrimaryItem tracks the visible page so that
 * setRoate can rotate it.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ns.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageLoaderFactory;
import org.zalvoria.img.loader.OnImageLoadListener;

/**
 * 这是图片预览的ViewPager
 */
public class UImagePreviewPager extends ViewPager {

    /**
     * Replaced by every loadDatas and removeCurrent call.
     */
    private ImagePagerAdapter mAdapter;
    private int placeHolder;
    private int errorHolder;
    /**
     * Holds the caller's list itself, not a copy. String[] input is wrapped in a new ArrayList so
     * that entries can be removed from it.
     */
    private List<String> mImagePaths;
    /**
     * Copied into each page when the page is created, so pages already built keep the listener
     * they were given.
     */
    private OnImageTapedListener mOnImageTapedListener;
    private OnImagePageSelectedListener mPageSelectedListener;
    /**
     * Null until the first non-null page-selected listener is set, and registered only once.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public UImagePreviewPager(Context context) {
        this(context, null);
    }

    public UImagePreviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ImageLoader init.
        ImageLoaderFactory.getInstance().registerDefault(context);

        // 读取自定义属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UImagePreviewPager);
            // Holder ids are read as resource references. Without attributes the built-in loading and
            // failure drawables are used.
            placeHolder = typedArray.getResourceId(R.styleable.UImagePreviewPager_uipp_placeHolder, R.drawable.uoko_lib__ic_image_loading);
            errorHolder = typedArray.getResourceId(R.styleable.UImagePreviewPager_uipp_error, R.drawable.uoko_lib__ic_image_load_failed);
            typedArray.recycle();
        } else {
            placeHolder = R.drawable.uoko_lib__ic_image_loading;
            errorHolder = R.drawable.uoko_lib__ic_image_load_failed;
        }
    }

    /**
     * New holder ids affect only pages created afterwards, since each page reads these fields when
     * it is instantiated.
     */
    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setErrorHolder(int errorHolder) {
        this.errorHolder = errorHolder;
    }

    /**
     * 加载数据
     */
    public void loadData(String imagePath) {
        // Null, empty or whitespace-only paths such as "  " are ignored, and the current pages
        // stay.
        if (imagePath == null || imagePath.trim().length() == 0) {
            return;
        }
        loadDatas(new String[]{imagePath});
    }

    public void loadDatas(List<String> images) {
        loadDatas(images, 0);
    }

    /**
     * Unlike the array overloads, an empty list is accepted and gives a pager with no pages; only
     * null is ignored. The index is applied after the new adapter is set, so it refers to the new
     * list.
     */
    public void loadDatas(List<String> images, int index) {
        if (images == null) {
            return;
        }
        mImagePaths = images;
        // Keeps one page on each side of the current one alive.
        setOffscreenPageLimit(1);
        setAdapter(mAdapter = new ImagePagerAdapter());
        setCurrentItem(index);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    public void loadDatas(String[] imagePaths) {
        if (imagePaths == null || imagePaths.length == 0) {
            return;
        }
        loadDatas(imagePaths, 0);
    }

    public void loadDatas(String[] imagePaths, int index) {
        if (imagePaths == null || imagePaths.length == 0) {
            return;
        }
        // Arrays.asList is fixed-size; copying it into an ArrayList lets removeCurrent remove
        // entries.
        loadDatas(new ArrayList<>(Arrays.asList(imagePaths)), index);
    }

    /**
     * 移除当前页
     */
    public void removeCurrent() {
        // Example: paths a, b, c with page 1 current become a, c. The adapter is rebuilt, page 0
        // is shown and the listener receives a and 0. When the last path is removed, no callback
        // is made.
        if (mImagePaths != null && mImagePaths.size() > 0) {
            try {
                mImagePaths.remove(getCurrentItem());
            } catch (Exception e) {
            }
            // 重建适配器并回到第一页
            setAdapter(mAdapter = new ImagePagerAdapter());
            setCurrentItem(0);
            mAdapter.notifyDataSetChanged();
            if (mPageSelectedListener != null && !mImagePaths.isEmpty()) {
                mPageSelectedListener.onPageSelected(mImagePaths.get(getCurrentItem()), getCurrentItem());
            }
        }
    }

    /* ----------------------------------------------------------------------------------- */

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // No list means zero pages.
            return mImagePaths != null ? mImagePaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // A new previewer is built for every position; pages are not reused after destroyItem.
            final UImagePreviewer uImagePreviewer = new UImagePreviewer(container.getContext());
            uImagePreviewer.setOnImageTapedListener(mOnImageTapedListener);
            container.addView(uImagePreviewer);
            // 加载
            String url = mImagePaths.get(position);
            // Options are built per page from the current holder ids. Every end state of the load
            // hides the progress bar, while onStart leaves it as inflated.
            ImageDisplayOptions options = ImageDisplayOptions.builder()
                    .withHolder(placeHolder)
                    .withError(errorHolder)
                    .withListener(new OnImageLoadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {
                            uImagePreviewer.getProgressBar().setVisibility(GONE);
                        }

                        @Override
                        public void onFinish() {
                            uImagePreviewer.getProgressBar().setVisibility(GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            uImagePreviewer.getProgressBar().setVisibility(GONE);
                        }
                    });
            ImageLoaderFactory.getInstance().displayImageView(uImagePreviewer.getPhotoView(), url, options);
            return uImagePreviewer;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page that the ViewPager reports as current, for use by setRoate.
            uImagePreviewer = (UImagePreviewer) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is enough, because the adapter keeps no other per-page state apart
            // from the primary item.
            container.removeView((View) object);
        }

        private UImagePreviewer uImagePreviewer;

        public UImagePreviewer getPrimaryItem() {
            return uImagePreviewer;
        }
    }

    /* ----------------get & set---------------------------------------------------------- */

    public OnImagePageSelectedListener getOnImagePageSelectedListener() {
        return mPageSelectedListener;
    }

    public void setOnImagePageSelectedListener(OnImagePageSelectedListener listener) {
        this.mPageSelectedListener = listener;
        // The first non-null call adds one page-change listener. That listener reads
        // mPageSelectedListener when a page is selected.
        if (listener != null && mPageChangeListener == null) {
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The field is read on each selection, so clearing the listener, here or in
                    // onDetachedFromWindow, silences the callback without unregistering the
                    // wrapper.
                    if (mPageSelectedListener != null) {
                        mPageSelectedListener.onPageSelected(mImagePaths.get(i), i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
            addOnPageChangeListener(mPageChangeListener);
        }
    }

    public void setOnImageTapedListener(OnImageTapedListener listener) {
        // Only pages created after this call get the new listener.
        this.mOnImageTapedListener = listener;
    }

    /**
     * 拦截时出现IllegalArgumentException则不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, and the event goes on to the
            // page.
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the page-selected callback is dropped. The internal page-change listener stays
        // registered, so the callback must be set again after reattaching to get selections.
        mPageSelectedListener = null;
    }

    /**
     * 暂时采用view动画旋转
     */
    public void setRoate() {
        // Needs a loaded adapter with a primary page; before loadDatas or before the first page
        // becomes primary, these are null. Only the visible page is rotated.
        ImagePagerAdapter adapter = mAdapter;
        UImagePreviewer primaryItem = adapter.getPrimaryItem();
        primaryItem.setRoate();
    }

    /**
     * 获取图片的Bitmap
     * TODO 暂不实现
     */
    public Bitmap getCurrentBitmap() {
        return null;
    }

    /**
     * TODO 暂不实现
     */
    public String getCurrentCache() {
        return null;
    }

    public String getCurrentUrl() {
        return null;
    }

    /* ----------------------------------------------------------------------------------- */

    public interface OnImagePageSelectedListener {
        /**
         * Receives the path and index of the newly selected page.
         */
        void onPageSelected(String url, int position);
    }

    public interface OnImageTapedListener {
        /**
         * Called on a single tap on a page's photo.
         */
        void onImageTaped();
    }

}
