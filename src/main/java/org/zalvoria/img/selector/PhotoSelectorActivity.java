/*
 * Lets the user pick photos from device albums or a new camera shot, optionally cropped, and
 * returns the pick to the caller as an OK result under KEY_OUT_SELECTOR. initParameter reads the
 * options from intent extras before the window is built. QueryAllPhotoTask then loads the album
 * list and selects the first album, and QuerySelectedDirPhotoTask fills the grid with that album's
 * photos. The chosen paths live in the static PhotoSelector store, which the adapter callbacks,
 * onResume, preview and setChooseResult all read or change. Camera and crop results arrive in
 * onActivityResult, and setChooseResult ends the activity.
 */
package org.zalvoria.img.selector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ns.lib.R;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoBean;
import org.zalvoria.img.PhotoDirectory;
import org.zalvoria.img.PhotoSelector;
import org.zalvoria.img.PhotoUtil;
import org.zalvoria.img.recyclerview.BaseViewHolder;
import org.zalvoria.img.recyclerview.DividerItemDecoration;
import org.zalvoria.img.recyclerview.OnRecyclerItemClickListener;

public class PhotoSelectorActivity extends PhotoActivity implements View.OnClickListener {

    /**
     * These keys name intent extras read in initParameter, except KEY_OUT_SELECTOR, which is the
     * key of the result extra written by setChooseResult.
     */
    public static final String KEY_HAS_CAMERA = "_has_camera"; // 是否有拍照功能
    public static final String KEY_COLUMN_SIZE = "_column_size"; //每行显示个数
    public static final String KEY_HAS_CLIP = "_has_clip"; // 是否允许裁剪
    public static final String KEY_SELECT_MODE = "_select_mode"; // 选择模式，单选还是多选
    public static final String KEY_MAX_SELECT = "_max_select"; // 最大选择数
    public static final String KEY_OUT_SELECTOR = "_out_selector"; // 图片选择器返回参数

    /**
     * With CropMode.Square, cropImage uses the pixel size from KEY_CLIP_WIDTH/HEIGHT (240 by
     * default); any other mode uses the aspect values, which default to -1.
     */
    public static final String KEY_CLIP_MODE = "_has_clip_mode"; // 裁剪模式
    public static final String KEY_CLIP_WIDTH = "_clip_width";
    public static final String KEY_CLIP_HEIGHT = "_clip_height";
    public static final String KEY_CLIP_ASPECT_WIDTH = "_clip_width_aspect";
    public static final String KEY_CLIP_ASPECT_HEIGHT = "_clip_height_aspect";


    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    protected static int RESULT_CODE_TAKE_PICTURE = 0x78;//照相
    private TextView previewText, dirTitle, dirText; //预览，标题，相册目录
    private RelativeLayout dirLayoutAl; //加载相册目录
    private PhotoDirAdapter dirAdapter;

    /**
     * Posts the delayed album switch; onDestroy removes all of its pending posts.
     */
    private Handler mHandler = new Handler();
    /**
     * Collects every photo loaded by any album query, adding each item only if contains() does not
     * already find it.
     */
    private List<PhotoBean> allData = new ArrayList<>();
    /**
     * cameraImagePath is the file the camera app writes to; newFile is the crop output.
     * onActivityResult requires each to exist before using it.
     */
    private File cameraImagePath, newFile;
    private int clipHeightAspect; // 裁剪宽高比
    private int clipWidthAspect;
    private int clipHeight = 0;
    private int clipWidth = 0;
    /**
     * Photos of the album currently shown. They are written on the background thread by
     * QuerySelectedDirPhotoTask and handed to the grid in its onPostExecute.
     */
    private List<PhotoBean> tempPhotos;
    private PhotoDirItemAdapter dirItemAdapter;
    private boolean hasCamera = false;
    private boolean hasClip = false;
    /**
     * These defaults stay in effect when the intent carries no extras.
     */
    private int mSelectMode = SelectionMode.MULTI;
    private int columnSize = 3;
    private int clipMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView. initParameter runs first because
        // it sets fullScreen, which is checked just below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initParameter();
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uoko_lib__activity_photo_selector);
        ImageButton back = findViewById(R.id.btn_back_app);
        TextView confirm = findViewById(R.id.ac_photo_selector_confirm);
        RecyclerView mGridView = findViewById(R.id.item_photo_item_recycler_view);
        previewText = findViewById(R.id.tv_preview_ar);
        dirTitle = findViewById(R.id.tv_title_lh);
        dirText = findViewById(R.id.tv_album_ar);
        RecyclerView dirListLV = findViewById(R.id.lv_ablum_ar);
        dirLayoutAl = findViewById(R.id.layout_album_ar);
        View label = findViewById(R.id.label);


        //相册目录
        dirListLV.setLayoutManager(new LinearLayoutManager(this));
        dirListLV.addItemDecoration(new DividerItemDecoration(this));
        dirListLV.setHasFixedSize(true);
        dirListLV.setAdapter(dirAdapter = new PhotoDirAdapter());
        // The grid's column count also goes to the adapter, together with the selection mode and
        // the camera flag.
        mGridView.setLayoutManager(new GridLayoutManager(this, columnSize));
        dirListLV.setHasFixedSize(true);
        mGridView.setAdapter(dirItemAdapter = new PhotoDirItemAdapter(this, mSelectMode, hasCamera, columnSize));
        // Confirm and preview only make sense with several picks, so single mode hides them.
        confirm.setVisibility(mSelectMode == SelectionMode.MULTI ? View.VISIBLE : View.GONE);
        previewText.setVisibility(mSelectMode == SelectionMode.MULTI ? View.VISIBLE : View.GONE);

        initListeners();
        // "全部" is also the name that QuerySelectedDirPhotoTask treats as a request for recent
        // photos across all albums.
        dirText.setText("全部");
        dirTitle.setText("全部");
        label.setOnClickListener(this);
        dirText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);

        //加载相册图片
        mQueryAllPhotoTask = new QueryAllPhotoTask();
        // On API 23+ the photo permissions are requested with code 0x3E8, and the query starts
        // from onRequestPermissionsResult. Otherwise it starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PhotoSelector.checkPermissionRequired(this, PhotoSelector.PermissionsPhotos)) {
                requestPermissions(PhotoSelector.PermissionsPhotos, 0x3E8);
            } else {
                mQueryAllPhotoTask.execute();
            }
        } else {
            mQueryAllPhotoTask.execute();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the request code alone. 0x3E8 comes from onCreate and starts the album
        // query; 0x3E9 comes from onCamera and opens the camera.
        if (requestCode == 0x3E8) {
            //加载相册图片
            mQueryAllPhotoTask.execute();
        } else if (requestCode == 0x3E9) {
            //打开相机
            openCamera();
        }
    }

    private void initParameter() {
        // Empties the static selection store so each session starts with nothing selected. The
        // maximum selection count defaults to 5 when the extra is absent.
        PhotoSelector.clear();
        Bundle args = getIntent().getExtras();
        if (args != null) {
            PhotoSelector.setMaxSelected(args.getInt(KEY_MAX_SELECT, 5));
            hasCamera = args.getBoolean(KEY_HAS_CAMERA, false);
            hasClip = args.getBoolean(KEY_HAS_CLIP, false);
            mSelectMode = args.getInt(KEY_SELECT_MODE, SelectionMode.MULTI);
            clipMode = args.getInt(KEY_CLIP_MODE, CropMode.Square);
            clipWidth = args.getInt(KEY_CLIP_WIDTH, 240);
            clipHeight = args.getInt(KEY_CLIP_HEIGHT, 240);
            clipWidthAspect = args.getInt(KEY_CLIP_ASPECT_WIDTH, -1);
            clipHeightAspect = args.getInt(KEY_CLIP_ASPECT_HEIGHT, -1);
            columnSize = args.getInt(KEY_COLUMN_SIZE, 3);

            // Only 0 and 1 are accepted for orientation. For example, an extra of 2 is reset to 1.
            orientation = args.getInt("_orientation", 1);
            fullScreen = args.getBoolean("_full_screen", false);
            if (orientation != 1 && orientation != 0) {
                orientation = 1;
            }
        } else {
            clipWidth = 240;
            clipHeight = 240;
            hasClip = false;
            orientation = 1;
        }
        allData.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        try {
            // The current time in milliseconds makes the file name unique. The file goes to the
            // camera as a content URI, and any exception while building it or starting the intent
            // shows a toast instead.
            cameraImagePath = PhotoUtil.getImgFilePath(this,
                    "feline-take-picture-from-camera-" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, cameraImagePath));
            startActivityForResult(intent, RESULT_CODE_TAKE_PICTURE);
        } catch (Exception e) {
            Toast.makeText(this, "照相机打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        dirItemAdapter.setPhotoSelector(new PhotoDirItemAdapter.OnPhotoItemSelector() {
            @Override
            public boolean onSelector(boolean isSelected, String path) {
                // A selection returns whatever addPhotoItem reports to the adapter, while a
                // removal always returns true. The label shows the count: two selected gives
                // "预览(2)", none gives "预览".
                if (isSelected) {
                    boolean selectStatus = PhotoSelector.addPhotoItem(path, getApplicationContext());
                    previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");
                    return selectStatus;
                } else {
                    //移除选中
                    PhotoSelector.remove(path);
                    previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");
                    return true;
                }
            }

            @Override
            public void onCamera() {
                //打开相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PhotoSelector.checkPermissionRequired(PhotoSelectorActivity.this, PhotoSelector.PermissionsCamera)) {
                        requestPermissions(PhotoSelector.PermissionsCamera, 0x3E9);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }

            @Override
            public void onSingle(String path) {
                // A single pick is cropped first when hasClip is set; otherwise it ends the
                // activity with that path.
                if (hasClip) {
                    cropImage(path);
                } else {
                    setChooseResult(path);
                }
            }

            @Override
            public void onPreview(ArrayList<String> allData, int position) {
                PhotoSelector.callPreviewActivity(allData, position, true, PhotoSelectorActivity.this,
                        orientation, fullScreen);
            }
        });
        dirAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener<PhotoDirectory>() {
            @Override
            public void onItemClick(BaseViewHolder holder, final int position, final PhotoDirectory data) {
                // The checked row updates at once. Loading the album and closing the panel are
                // posted 300 ms later on mHandler.
                dirAdapter.updateCheckedChange(position);
                //按照目录查询
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSelectPhotoDir(data);
                        togglePhotoDir();
                    }
                }, 300);
            }
        });
    }

    /**
     * 选中目录
     *
     * @param data photo目录
     */
    private void onSelectPhotoDir(PhotoDirectory data) {
        dirTitle.setText(data.getName());
        dirText.setText(data.getName());
        // A new task is created for each album switch because an AsyncTask instance can execute
        // only once. The field keeps only the latest task, which is the one onDestroy can cancel.
        mQuerySelectedDirPhotoTask = new QuerySelectedDirPhotoTask();
        mQuerySelectedDirPhotoTask.execute(data.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新读取选中
        previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");
        PhotoSelector.checkPhotoCheck(tempPhotos);
        dirItemAdapter.notifyDataSetChanged();
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ac_photo_selector_confirm) {
            // The value 1 is SelectionMode.MULTI, the only mode in which confirm is visible.
            if (mSelectMode == 1) {
                setChooseResult(null);
            }

        } else if (i == R.id.tv_preview_ar) {
            // Opens the preview on the current selection, starting at its first item.
            PhotoSelector.callPreviewActivity(PhotoSelector.getData(), 0, true, this,
                    orientation, fullScreen);

        } else if (i == R.id.label || i == R.id.tv_album_ar) {
            togglePhotoDir();

        } else if (i == R.id.btn_back_app) {
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the album panel first and only leaves the activity when the panel is hidden.
        if (dirLayoutAl.getVisibility() == View.VISIBLE) {
            togglePhotoDir();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 切换目录导航布局
     */
    private void togglePhotoDir() {
        // clearAnimation stops any slide already running. When showing, the panel becomes visible
        // before sliding up; when hiding, it becomes GONE only once the slide down ends.
        dirLayoutAl.clearAnimation();
        Animation animation;
        if (dirLayoutAl.getVisibility() == View.GONE) {
            dirLayoutAl.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(this, com.easy.pony.R.anim.translate_up_current);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dirLayoutAl.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animation = AnimationUtils.loadAnimation(this, com.easy.pony.R.anim.translate_down);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dirLayoutAl.setVisibility(View.GONE);
                }
            });
        }
        dirLayoutAl.startAnimation(animation);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the selector open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // In multi mode a photo from the camera replaces the whole selection, so the result list
        // holds only that one path.
        if (requestCode == RESULT_CODE_TAKE_PICTURE && cameraImagePath != null && cameraImagePath.exists()) {
            if (hasClip) {
                cropImage(cameraImagePath.getAbsolutePath());
            } else {
                if (mSelectMode == SelectionMode.MULTI) {
                    PhotoSelector.clear();
                    PhotoSelector.addPhotoItem(cameraImagePath.getAbsolutePath(), this);
                }
                setChooseResult(cameraImagePath.getAbsolutePath());
            }
        } else if ((requestCode == 203 || requestCode == 6709) && newFile != null && newFile.exists()) {
            if (mSelectMode == SelectionMode.MULTI) {
                PhotoSelector.clear();
                PhotoSelector.addPhotoItem(newFile.getAbsolutePath(), this);
            }
            setChooseResult(newFile.getAbsolutePath());
        } else if (requestCode == 15) {
            setChooseResult(null);
        }
    }

    /**
     * 设置选中返回数据，并finish activity
     */
    private void setChooseResult(String path) {
        // Multi mode returns the whole PhotoSelector list and ignores path; single mode returns
        // only path.
        if (mSelectMode == SelectionMode.MULTI) {
            Intent intent = new Intent();
            intent.putExtra(KEY_OUT_SELECTOR, PhotoSelector.getData());
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_OUT_SELECTOR, path);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void cropImage(String path) {
        // The crop output name is built from the current time and has no extension.
        newFile = PhotoUtil.getImgFilePath(this, "cut-feline-" + System.currentTimeMillis());
        // Square mode crops to a fixed pixel size; every other mode crops to the aspect ratio.
        if (clipMode == CropMode.Square) {
            PhotoSelector.cropImageByRect(this, path, newFile.getAbsolutePath(), clipWidth, clipHeight);
        } else {
            PhotoSelector.cropImageByAspectRatio(this, path, newFile.getAbsolutePath(), clipWidthAspect, clipHeightAspect);
        }

    }

    /**
     * Supplies empty start and repeat handlers so the listeners in togglePhotoDir only override
     * onAnimationEnd.
     */
    private abstract class AnimationCallback implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * 读取相册所有图片任务
     */
    private QueryAllPhotoTask mQueryAllPhotoTask;

    /**
     * Loads the album list off the main thread. The result goes to the album adapter, and the
     * first album is selected, which starts QuerySelectedDirPhotoTask. A null or empty list leaves
     * the grid empty.
     */
    private class QueryAllPhotoTask extends AsyncTask<Void, Void, List<PhotoDirectory>> {

        @Override
        protected List<PhotoDirectory> doInBackground(Void... params) {
            return PhotoUtil.queryAllPhotoDir(getApplicationContext());
        }

        @Override
        protected void onPostExecute(final List<PhotoDirectory> data) {
            super.onPostExecute(data);
            dirAdapter.setData(data);
            // 设置默认值
            if (data != null && !data.isEmpty()) {
                onSelectPhotoDir(data.get(0));
            }
        }
    }

    /**
     * 读取选中目录图片任务
     */
    private QuerySelectedDirPhotoTask mQuerySelectedDirPhotoTask;

    private class QuerySelectedDirPhotoTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the album name; "全部" loads recent photos instead of one directory.
            if ("全部".equals(params[0])) {
                //查询全部
                tempPhotos = PhotoUtil.queryRecently(PhotoSelectorActivity.this);
            } else {
                //按照目录查询
                tempPhotos = PhotoUtil.queryPhotoDir(PhotoSelectorActivity.this, params[0]);
            }
            //设置选中
            PhotoSelector.checkPhotoCheck(tempPhotos);
            for (PhotoBean item : tempPhotos) {
                if (!allData.contains(item)) {
                    allData.add(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            super.onPostExecute(data);
            // The grid is updated on the main thread with the list loaded above.
            dirItemAdapter.setData(tempPhotos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any album query still running so its result is not delivered after destruction.
        if (mQueryAllPhotoTask != null && mQueryAllPhotoTask.getStatus() != AsyncTask.Status.FINISHED) {
            mQueryAllPhotoTask.cancel(true);
            mQueryAllPhotoTask = null;
        }

        // While a directory query is still running, its background thread may still be writing
        // tempPhotos and allData, so both are left alone. Otherwise they are cleared and set to
        // null.
        boolean dirQueryRunning = false;
        if (mQuerySelectedDirPhotoTask != null && mQuerySelectedDirPhotoTask.getStatus() != AsyncTask.Status.FINISHED) {
            dirQueryRunning = true;
            mQuerySelectedDirPhotoTask.cancel(true);
            mQuerySelectedDirPhotoTask = null;
        }
        if (!dirQueryRunning && tempPhotos != null && !tempPhotos.isEmpty()) {
            tempPhotos.clear();
            tempPhotos = null;
        }

        if (!dirQueryRunning && allData != null && !allData.isEmpty()) {
            allData.clear();
            allData = null;
        }
        // Drops any album switch still waiting its 300 ms delay.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Compile-time constants for the selection mode, passed via KEY_SELECT_MODE.
     */
    @IntDef({SelectionMode.SINGLE, SelectionMode.MULTI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectionMode {
        int SINGLE = 0;
        int MULTI = 1;
    }

    /**
     * Compile-time constants for the crop mode, passed via KEY_CLIP_MODE.
     */
    @IntDef({CropMode.Square, CropMode.Aspect})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropMode {
        int Square = 1; // 裁剪正方形
        int Aspect = 2; // 裁剪宽高比
    }
}
