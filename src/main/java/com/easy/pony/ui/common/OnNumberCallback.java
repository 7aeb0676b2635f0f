package com.easy.pony.ui.common;

// Reports a count (rows or total) for the list identified by flag, e.g. a tab's state; a null
// flag is the list of every state.
public interface OnNumberCallback {

    void callback(Integer flag, int number);
}
