/*
 * Reports a picked entry by its list position and text.
 */
package com.easy.pony.ui.common;

public interface OnSelectCallback {

    void onSelect(int position, String item);
}
