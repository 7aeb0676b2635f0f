package com.easy.pony.ui.common;

public interface OnBusinessHoursCallback {

    // Opening and closing time, each as "HH:MM".
    void callbackHours(String start, String end);
}
