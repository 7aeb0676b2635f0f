/*
 * Delivers a float discount value for a list position.
 */
package com.easy.pony.ui.common;

public interface OnSetDiscountCallback {

    void onDiscountCallback(int position, float discount);
}
