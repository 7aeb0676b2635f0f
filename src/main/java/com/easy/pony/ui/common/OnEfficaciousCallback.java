package com.easy.pony.ui.common;

public interface OnEfficaciousCallback {

    // unit 0 year, 1 month, 2 day with its duration; both null means permanent.
    void callback(Integer unit, Integer duration);
}
