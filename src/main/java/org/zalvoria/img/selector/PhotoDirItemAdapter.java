/*
 * Shows a directory's photos as a grid of square cells, with an optional camera cell at position
 * 0. Cell size and image load size both come from the screen width divided by the column count.
 * Taps are routed to OnPhotoItemSelector: the camera cell calls onCamera, and an image calls
 * onSingle in mode 0 or onPreview with every path otherwise. In multi-selection mode a checkbox
 * change takes effect only when onSelector approves it.
 */
package org.zalvoria.img.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ns.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoBean;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.recyclerview.BaseImageRecyclerAdapter;
import org.zalvoria.img.recyclerview.BaseViewHolder;

public class PhotoDirItemAdapter extends BaseImageRecyclerAdapter<PhotoBean, PhotoDirItemAdapter.DirItemViewHolder> {


    private int columnSize;
    private int mSelectionMode;
    private FrameLayout.LayoutParams lp;
    private OnPhotoItemSelector mSelector;
    private ArrayList<String> mPreDatas;
    private ImageDisplayOptions displayOption;

    public PhotoDirItemAdapter(Context context, int selectionMode, boolean hasCamera, int columnSize) {
        this.mSelectionMode = selectionMode;
        this.hasCamera = hasCamera;
        this.columnSize = columnSize;
        // Side of a square cell; for example, a screen width of 1080 over 4 columns gives 270 px.
        // This single LayoutParams instance is shared by every cell.
        int wh = PhotoActivity.SCR_WIDTH / columnSize;
        lp = new FrameLayout.LayoutParams(wh, wh);
        displayOption = ImageDisplayOptions.builder()
                .withError(R.drawable.uoko_lib__ic_image_load_failed)
                .withHolder(R.drawable.uoko_lib__ic_image_loading)
                .withSize(wh, wh);
    }


    public void setPhotoSelector(OnPhotoItemSelector photoSelector) {
        this.mSelector = photoSelector;
    }

    @Override
    public void setData(List<PhotoBean> data) {
        super.setData(data);
        // Drops the cached preview list, so the next preview tap allocates a new one.
        mPreDatas = null;
    }

    @Override
    protected DirItemViewHolder onCreate(ViewGroup parent, int viewType) {
        // The camera layout is used only for the camera view type, which occurs at position 0 when
        // hasCamera is set.
        View rootView = viewType == TYPE_CAMERA_FLAG
                ? layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir_camera, parent, false)
                : layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir_item, parent, false);
        return new DirItemViewHolder(rootView);
    }

    @Override
    protected void onBind(final DirItemViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_CAMERA_FLAG) {
            holder.mCameraLayout.setLayoutParams(lp);
            holder.mCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelector != null) {
                        mSelector.onCamera();
                    }
                }
            });
        } else {
            final PhotoBean photoBean = getItem(position);
            holder.mRootLayout.setLayoutParams(lp);
            /**
             * 每个item的padding间距设置，自己规定
             */
            if ((position % columnSize) > 0) {
                holder.mRootLayout.setPadding(PhotoActivity.dp2px(1), 0, 0, PhotoActivity.dp2px(1));
            } else {
                holder.mRootLayout.setPadding(0, 0, 0, PhotoActivity.dp2px(1));
            }
            holder.mUltraImageView.display(photoBean.getPath(),displayOption);

            // Clearing the old listener before setChecked stops a recycled holder's listener from
            // firing for the bean it previously showed.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            // selection mode 0 is single selection
            if (mSelectionMode == 0) {
                holder.mCheckBox.setVisibility(View.INVISIBLE);
            } else {
                // 选择的状态
                holder.mCheckBox.setChecked(photoBean.isCheck());
                holder.mMaskView.setVisibility(photoBean.isCheck() ? View.VISIBLE : View.INVISIBLE);
                // 状态选择栏，保证选择操作不会重复加载图片，自定义局部刷新
                holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Returns when the box already matches the bean, which happens when
                        // onSelectCheckLogic calls setChecked and this listener runs again.
                        if (isChecked == photoBean.isCheck()) {
                            return;
                        }
                        onSelectCheckLogic(holder.mMaskView, holder.mCheckBox, photoBean);
                    }
                });
            }
            // click listener
            holder.mUltraImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelector == null) {
                        return;
                    }
                    if (mSelectionMode == 0) {
                        mSelector.onSingle(photoBean.getPath());
                    } else {
                        // The path list is rebuilt from all of mData on every tap, so the preview
                        // index is the bean's list index, or its first match if paths repeat.
                        if (mPreDatas == null) {
                            mPreDatas = new ArrayList<>();
                        }
                        mPreDatas.clear();
                        for (PhotoBean photo : mData) {
                            mPreDatas.add(photo.getPath());
                        }
                        //预览图片
                        mSelector.onPreview(mPreDatas, mPreDatas.indexOf(photoBean.getPath()));
                    }
                }
            });
        }
    }

    /**
     * 单选or多选
     *
     * @param mMaskView
     * @param mCheckBox
     * @param photoBean
     */
    private void onSelectCheckLogic(View mMaskView, CheckBox mCheckBox, PhotoBean photoBean) {
        // The bean flips only when a selector exists and onSelector approves. Otherwise the box
        // and mask show unchecked and the bean is left as it was.
        boolean checked = !photoBean.isCheck();
        boolean canCheck = mSelector != null && mSelector.onSelector(checked, photoBean.getPath());
        if (canCheck) {
            photoBean.setCheck(checked);
            mMaskView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            mCheckBox.setChecked(checked);
        } else {
            mMaskView.setVisibility(View.INVISIBLE);
            mCheckBox.setChecked(false);
        }
    }


    class DirItemViewHolder extends BaseViewHolder {

        FrameLayout mCameraLayout;
        TextView mCameraText;
        FrameLayout mRootLayout;
        UltraImageView mUltraImageView;
        View mMaskView;
        CheckBox mCheckBox;

        /**
         * Any id missing from the inflated layout leaves its field null; onBind touches only the
         * fields matching the view type.
         */
        public DirItemViewHolder(View itemView) {
            super(itemView);
            mCameraLayout = findView(R.id.uoko_lib__photo_dir_item_camera_layout);
            mCameraText = findView(R.id.uoko_lib__photo_dir_camera_text);
            mRootLayout = findView(R.id.uoko_lib__photo_dir_item_root_layout);
            mUltraImageView = findView(R.id.uoko_lib__photo_dir_item_ultra_img);
            mMaskView = findView(R.id.uoko_lib__photo_dir_item_mask);
            mCheckBox = findView(R.id.uoko_lib__photo_dir_item_ck_box);
        }
    }


    /**
     * onSelector returns whether a check change is accepted. onPreview gets every path in the list
     * and the tapped index, onSingle gets the tapped path in mode 0, and onCamera fires on a
     * camera-cell tap.
     */
    public interface OnPhotoItemSelector {

        boolean onSelector(boolean isCheck, String path);

        void onPreview(ArrayList<String> currentDirImgList, int position);

        void onSingle(String path);

        void onCamera();
    }
}
