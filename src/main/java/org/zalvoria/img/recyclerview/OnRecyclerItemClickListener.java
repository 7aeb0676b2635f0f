/*
 * Callback that receives the clicked holder, its adapter position and its bound item.
 */
package org.zalvoria.img.recyclerview;

public interface OnRecyclerItemClickListener<T> {
    void onItemClick(BaseViewHolder holder, int position, T t);
}
