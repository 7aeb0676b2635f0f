package com.easy.pony.ui.common;

// Reports how many rows an adapter holds after a load.
public interface OnAdapterCallback {

    void onLoad(int count);
}
