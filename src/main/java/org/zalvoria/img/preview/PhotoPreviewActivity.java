/*
 * Full-screen pager that previews a list of image paths and, when the check flag is set, lets the
 * user tick images into the shared PhotoSelector selection. onCreate reads the path list from
 * AppMemoryShared and reads the start index and check flag from the intent. It hands the list to
 * UImagePreviewPager and keeps mIndex in step with the pager through a page-change listener, so
 * onSelectPhoto can refresh the counter, checkbox and arrow buttons. Taps on an image slide the
 * title and bottom bars in or out. onDestroy clears the list and removes it from AppMemoryShared,
 * so each launch needs the list stored again.
 */
package org.zalvoria.img.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ns.lib.R;

import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoSelector;
import org.zw.android.framework.app.AppMemoryShared;

/**
 * 图片预览</br></br>
 * 可以在图片下方显示选择框，用于快速选择图片文件
 */
public class PhotoPreviewActivity extends PhotoActivity implements View.OnClickListener, UImagePreviewPager.OnImageTapedListener {

    /**
     * AppMemoryShared key under which the caller stores the List<String> of paths; it is read once
     * in onCreate and removed in onDestroy.
     */
    public static final String KEY_PHOTOS = "_preview_list_";
    /**
     * Intent extra holding the start page; a missing extra gives 0.
     */
    public static final String KEY_PHOTOS_INDEX = "_pre_photos_index";
    /**
     * Intent extra; true shows the bottom bar with the checkbox and the confirm button.
     */
    public static final String KEY_PHOTOS_CHECK = "_pre_photos_check";

    private List<String> mData;
    /**
     * Current page, written by onPageSelected and by the arrow buttons.
     */
    private int mIndex;
    /**
     * Path count taken once in onCreate; it is 0 when no list was stored.
     */
    private int mSize;
    private TextView mCountView;
    private CheckBox mCheckbox;
    private TextView mConfirmText;
    private ImageView mBntNext;
    private ImageView mBntPre;
    private View mTitleLayout;
    private View mBottomLayout;
    private UImagePreviewPager mViewPager;
    private boolean mHasCheck;
    private boolean isHide;//图片点击后是否隐藏头尾,即(全屏)
    /**
     * The activity is created on the main thread, so runnables posted here run there; any still
     * pending are dropped in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mData = (List<String>) AppMemoryShared.findObject(KEY_PHOTOS);
        mSize = mData != null ? mData.size() : 0;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIndex = bundle.getInt(KEY_PHOTOS_INDEX, 0);
            mHasCheck = bundle.getBoolean(KEY_PHOTOS_CHECK, false);

            // orientation and fullScreen are inherited fields, and both are set here before
            // super.onCreate runs.
            orientation = bundle.getInt("_orientation", 1);
            fullScreen = bundle.getBoolean("_full_screen", false);
            // Only 0 and 1 are kept, so a value such as 2 becomes 1; a missing extra already gets
            // 1 from the default.
            if (orientation != 1 && orientation != 0) {
                orientation = 1;
            }
        }

        if (fullScreen) {
            // Remove notification bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.uoko_lib__activity_photo_preview);

        mTitleLayout = findViewById(R.id.ac_preview_title_layout);
        mCountView = (TextView) findViewById(R.id.tv_percent_app);
        mCheckbox = (CheckBox) findViewById(R.id.ac_photo_preview_cb);
        mBntNext = (ImageView) findViewById(R.id.action_bnt_next);
        mBntPre = (ImageView) findViewById(R.id.action_bnt_pre);

        mConfirmText = (TextView) findViewById(R.id.ac_photo_preview_count);
        mBottomLayout = findViewById(R.id.ac_preview_bottom_layout);
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back_app);

        mViewPager = (UImagePreviewPager) findViewById(R.id.ac_preview_pager);
        // The list object itself is passed, and the pager keeps that reference, so the clear in
        // onDestroy empties the pager's list too; a null list leaves the pager without an adapter.
        mViewPager.loadDatas(mData, mIndex);
        // 滑动选择,更新UI
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Both swipes and the setCurrentItem calls from the arrow buttons arrive here, so
                // mIndex is updated before the UI refresh.
                mIndex = i;
                onSelectPhoto();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Fills the counter, checkbox and arrows for the start page.
        onSelectPhoto();

        // With mHasCheck the confirm text shows the selected count against the PhotoSelector
        // limit; otherwise the whole bottom bar is GONE.
        if (mHasCheck) {
            mConfirmText.setText(getString(R.string.uoko_lib__preview_confirm_selected_size, PhotoSelector.size(), PhotoSelector.maxSize()));
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        mConfirmText.setOnClickListener(this);
        mCheckbox.setOnClickListener(this);
        mBntNext.setOnClickListener(this);
        mBntPre.setOnClickListener(this);

        // 点击图片, 隐藏头尾
        mViewPager.setOnImageTapedListener(this);
        // After 500 ms the bars slide out once, as a tap would make them. The measured heights
        // that onImageTaped reads are 0 before the first measure pass.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onImageTaped();
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back_app) {
            finishWithAnim();
        } else if (view.getId() == R.id.ac_photo_preview_count) {
            // Confirm returns RESULT_OK only when at least one photo is selected; with none
            // selected the screen stays open and shows a hint.
            if (PhotoSelector.size() > 0) {
                setResult(RESULT_OK);
                finishWithAnim();
            } else {
                Toast.makeText(this, getString(R.string.uoko_lib__hint_select_photo), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.ac_photo_preview_cb) {
            final String item = mData.get(mIndex);
            // isChecked already holds the state after this click. A tick is kept only if
            // addPhotoItem returns true, and otherwise the box is unticked again; an untick
            // removes the item.
            boolean isSelected = mCheckbox.isChecked();
            if (isSelected) {
                isSelected = PhotoSelector.addPhotoItem(item, this);
            } else {
                PhotoSelector.remove(item);
            }
            if (!isSelected) {
                mCheckbox.setChecked(false);
            }
            // The counter is refreshed after every add or remove attempt.
            mConfirmText.setText(getString(R.string.uoko_lib__preview_confirm_selected_size, PhotoSelector.size(), PhotoSelector.maxSize()));
        } else if (view.getId() == R.id.action_bnt_next) {
            // The bounds check keeps mIndex within 0..mSize-1: with mSize 3 and mIndex 2 nothing
            // happens. The page change then reaches onSelectPhoto through onPageSelected.
            if (mIndex + 1 < mSize) {
                mViewPager.setCurrentItem(++mIndex);
            }
        } else if (view.getId() == R.id.action_bnt_pre) {
            // Same guard at the start of the list: an mIndex of 0 stays 0.
            if (mIndex > 0) {
                mViewPager.setCurrentItem(--mIndex);
            }
        }
    }

    /**
     * Redraws the counter, checkbox and arrows for mIndex. A null or empty list shows 0 and 0 and
     * leaves the arrows as they are. The counter is 1-based, so mIndex 0 of 5 paths is formatted
     * as 1 and 5.
     */
    private void onSelectPhoto() {
        if (mData == null || mData.isEmpty()) {
            mCountView.setText(getString(R.string.uoko_lib__preview_number_indicator, 0, 0));
            return;
        }
        final String item = mData.get(mIndex);
        mCountView.setText(getString(R.string.uoko_lib__preview_number_indicator, mIndex + 1, mData.size()));
        // The checkbox mirrors whether the shared selection already contains this path, so
        // selections made elsewhere show up here.
        mCheckbox.setChecked(PhotoSelector.contains(item));
        updateNavigate();
    }

    /**
     * With mSize 3, index 0 hides Previous, index 2 hides Next and index 1 shows both; with 0 or 1
     * paths both are hidden. INVISIBLE keeps the buttons' space in the layout.
     */
    private void updateNavigate() {
        if (mSize > 1) {
            if (mIndex == mSize - 1) { //尾部
                mBntNext.setVisibility(View.INVISIBLE);
                mBntPre.setVisibility(View.VISIBLE);
            } else if (mIndex == 0) {
                mBntNext.setVisibility(View.VISIBLE);
                mBntPre.setVisibility(View.INVISIBLE);
            } else {
                mBntNext.setVisibility(View.VISIBLE);
                mBntPre.setVisibility(View.VISIBLE);
            }
        } else {
            mBntNext.setVisibility(View.INVISIBLE);
            mBntPre.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onImageTaped() {
        // Each bar slides out by its own measured height, the title upward and the bottom bar
        // downward, and slides back to 0 when the bars are hidden.
        int titleHeight = mTitleLayout.getMeasuredHeight();
        int bottomHeight = mBottomLayout.getMeasuredHeight();
        mTitleLayout.animate().translationY(isHide ? 0 : -titleHeight);
        mBottomLayout.animate().translationY(isHide ? 0 : bottomHeight).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isHide flips only when the bottom bar's animation ends, so a second tap during
                // the slide reads the old value and animates in the same direction.
                isHide = !isHide;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnim();
    }

    private void finishWithAnim() {
        // The fade transition set right after finish() replaces the default exit animation.
        finish();
        overridePendingTransition(com.easy.pony.R.anim.uoko_lib__anim_fade_in, com.easy.pony.R.anim.uoko_lib__anim_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed onImageTaped call so it cannot run on the views of a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the list shared with the pager and the store. The key is removed even when the
        // list was null or empty.
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
            mData = null;
        }
        // 移除数据参数
        AppMemoryShared.remove(KEY_PHOTOS);
    }

}
