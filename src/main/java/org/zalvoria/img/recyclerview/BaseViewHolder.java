/*
 * Extends the RecyclerView holder with a per-holder cache of child views looked up by id.
 */
package org.zalvoria.img.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    public <V extends View> V findView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Misses are not cached, so an id that is absent is searched again on every call.
            if (view != null) {
                mViews.put(id, view);
            }
        }
        // Unchecked cast: the caller's expected type must match the real view, or a
        // ClassCastException surfaces at the assignment.
        return (V) view;
    }
}
