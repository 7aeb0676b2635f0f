package com.easy.pony.ui.common;

public interface OnDiscountCallback {

    // Delivers the entered discount, at most 10.
    void onDiscount(float discount);
}
