package com.easy.pony.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

// Text watcher that hands the whole text to onQuery after every change.
public abstract class OnQueryBase implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onQuery(s.toString());
    }

    public abstract void onQuery(String query);
}
