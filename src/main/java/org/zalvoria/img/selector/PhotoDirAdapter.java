/*
 * Lists photo directories, showing each one's cover image, name, file count and a check indicator.
 * A tap on a row is forwarded to the registered OnRecyclerItemClickListener, if any.
 * updateCheckedChange keeps exactly one directory checked and refreshes only the row that lost the
 * check and the row that gained it.
 */
package org.zalvoria.img.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ns.lib.R;

import org.zalvoria.img.PhotoDirectory;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.img.recyclerview.BaseImageRecyclerAdapter;
import org.zalvoria.img.recyclerview.BaseViewHolder;
import org.zalvoria.img.recyclerview.OnRecyclerItemClickListener;

public class PhotoDirAdapter extends BaseImageRecyclerAdapter<PhotoDirectory, PhotoDirAdapter.DirViewHolder> {

    private OnRecyclerItemClickListener<PhotoDirectory> mItemClickListener;
    private ImageDisplayOptions displayOption;

    {
        // Built once per adapter and shared by every cover image load.
        displayOption = ImageDisplayOptions.builder();
    }

    @Override
    protected DirViewHolder onCreate(ViewGroup parent, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.uoko_lib__item_photo_dir, parent, false);
        return new DirViewHolder(rootView);
    }

    @Override
    protected void onBind(DirViewHolder holder, final int position) {
        // Reads mData directly with no camera offset; this class never sets hasCamera, so the
        // adapter position equals the list index.
        final PhotoDirectory photoDirectory = mData.get(position);
        holder.tvName.setText(photoDirectory.getName());
        // The count goes into the hint, not the text, followed by a count suffix.
        holder.tvCount.setHint(photoDirectory.getFiles().size() + "张");
        holder.ivIndex.setVisibility(photoDirectory.isCheck() ? View.VISIBLE : View.GONE);
        holder.ivAlbum.display(photoDirectory.getCover(), displayOption);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // position is the value captured when the row was bound, not re-read at click
                    // time.
                    mItemClickListener.onItemClick(holder, position, photoDirectory);
                }
            }
        });
    }

    class DirViewHolder extends BaseViewHolder {

        LinearLayout rootLayout;
        UltraImageView ivAlbum;
        ImageView ivIndex;
        TextView tvName;
        TextView tvCount;


        public DirViewHolder(View itemView) {
            super(itemView);
            rootLayout = findView(R.id.uoko_lib_item_photo_dir_root_layout);
            ivAlbum = findView(R.id.iv_album_la);
            ivIndex = findView(R.id.iv_index_la);
            tvName = findView(R.id.tv_name_la);
            tvCount = findView(R.id.tv_count_la);
        }
    }


    /**
     * 相册前后两次选中状态变化
     *
     * @param position
     */
    public void updateCheckedChange(int position) {
        // Holds the first directory found checked before the loop clears it. For example, with
        // index 2 checked and position 5 chosen, rows 2 and 5 are both refreshed; if none was
        // checked, only position is refreshed.
        int lastChecked = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (lastChecked < 0) {
                lastChecked = mData.get(i).isCheck() ? i : -1;
            }
            if (i == position) {
                mData.get(i).setCheck(true);
            } else {
                mData.get(i).setCheck(false);
            }
        }
        if (lastChecked >= 0) {
            notifyItemChanged(lastChecked);
        }
        notifyItemChanged(position);
    }


    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener<PhotoDirectory> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}
