package com.easy.pony.ui.common;

// Taps on a check item's "not qualified" and "qualified" buttons. Each returns whether the row
// shows that state now.
public interface OnCheckCarCallback {

    boolean onCheckCarNo();

    boolean onCheckCarYes();
}
