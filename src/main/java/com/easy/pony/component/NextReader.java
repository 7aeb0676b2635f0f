/*
 * Reads values that NextWriter puts on an Intent, through an AppBundleUtil wrapper made once per
 * reader. The default key "_obj" matches NextWriter.putObject and putMemory. readMemoryObject
 * reads the process-wide AppMemoryShared store, not the Intent.
 */
package com.easy.pony.component;

import android.content.Intent;

import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;

public final class NextReader {
    private AppBundleUtil mBundle;

    private NextReader(Intent intent) {
        mBundle = AppBundleUtil.attach(intent);
    }

    public static NextReader reader(Intent intent) {
        return new NextReader(intent);
    }

    public <T> T readObject() {
        return readObject("_obj");
    }

    public <T> T readObject(String key) {
        return mBundle.findObject(key);
    }

    /**
     * 获取页面间传递值
     *
     * @param <T> 对象
     * @return 泛型对象
     */
    public <T> T readMemoryObject() {
        return readMemoryObject("_obj");
    }

    public <T> T readMemoryObject(String key) {
        return AppMemoryShared.findObject(key);
    }

    public String readString(String key) {
        return mBundle.findString(key);
    }

    public int readInt(String key) {
        return mBundle.findInteger(key);
    }

    public long readLong(String key) {
        return mBundle.findLong(key);
    }
}
