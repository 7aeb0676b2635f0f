/*
 * Wraps a list for a RecyclerView and can reserve adapter position 0 for a camera cell, which
 * shifts every list index by one. View-holder creation and binding go to the subclass's onCreate
 * and onBind, and the shared inflater is prepared before each onCreate call.
 */
package org.zalvoria.img.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseImageRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mData;
    protected boolean hasCamera;

    protected LayoutInflater layoutInflater;
    public static final int TYPE_CAMERA_FLAG = 0;
    public static final int TYPE_PHOTO_FLAG = 1;


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed before every onCreate, so subclasses can rely on layoutInflater only from
        // onCreate onward.
        layoutInflater = LayoutInflater.from(parent.getContext());
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        // Null data counts as empty, so with the camera enabled the adapter still reports one
        // cell, the camera.
        int count = mData == null ? 0 : mData.size();
        return hasCamera ? count + 1 : count;
    }

    protected final T getItem(int position) {
        // With the camera on, adapter position 3 reads list index 2; null or empty data yields
        // null.
        return mData != null && mData.size() > 0 ? mData.get(hasCamera ? position - 1 : position) : null;
    }


    @Override
    public int getItemViewType(int position) {
        return hasCamera && position == 0 ? TYPE_CAMERA_FLAG : TYPE_PHOTO_FLAG;
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    protected abstract VH onCreate(ViewGroup parent, int viewType);

    protected abstract void onBind(VH holder, int position);
}
