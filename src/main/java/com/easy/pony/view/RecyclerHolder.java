/*
 * A view holder that caches child views by id after the first lookup.
 */
package com.easy.pony.view;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;

    public RecyclerHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    public <V extends View> V findView(int id) {
        // A lookup that finds nothing is not cached, so the item view is searched again next time.
        // The result is cast unchecked to the caller's type.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }
}
