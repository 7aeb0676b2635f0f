/*
 * Reports a discount change for a position, together with an int type.
 */
package com.easy.pony.ui.common;

public interface OnSelectDiscountCallback {

    public void onSelectChange(int position, int type, double discount);

}
