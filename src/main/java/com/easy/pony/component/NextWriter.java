/*
 * Fluent builder for starting an Activity. with() takes the source Context, the put methods add
 * extras to one Intent, toClass names the target, and next() launches it. The putMemory methods
 * work differently: they store objects in AppMemoryShared at call time, and NextReader reads them
 * back under the same key.
 */
package com.easy.pony.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.zw.android.framework.app.AppMemoryShared;

public final class NextWriter {
    private Context context;
    private Intent intent = new Intent();
    private Class<?> toClass;
    /**
     * Integer.MAX_VALUE means no request code. Calling requestCode() with any other value makes
     * next() use startActivityForResult.
     */
    private int requestCode = Integer.MAX_VALUE;
    private boolean closeCurrent = false;

    private NextWriter(Context context) {
        this.context = context;
    }

    public static NextWriter with(Context from) {
        return with(from, false);
    }

    public static NextWriter with(Context from, boolean closeFrom) {
        return new NextWriter(from).finishCurrent(closeFrom);
    }

    public NextWriter toClass(Class<?> to) {
        this.toClass = to;
        return this;
    }

    public NextWriter put(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public NextWriter putInt(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    public NextWriter putLong(String name, long value) {
        intent.putExtra(name, value);
        return this;
    }

    public NextWriter put(String name, Serializable value) {
        intent.putExtra(name, value);
        return this;
    }

    public NextWriter putObject(Serializable value) {
        intent.putExtra("_obj", value);
        return this;
    }

    public NextWriter put(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    public NextWriter putStringArrayList(String name, ArrayList<String> value) {
        intent.putStringArrayListExtra(name, value);
        return this;
    }

    public NextWriter putIntegerArrayList(String name, ArrayList<Integer> value) {
        intent.putIntegerArrayListExtra(name, value);
        return this;
    }

    public NextWriter requestCode(int code) {
        this.requestCode = code;
        return this;
    }

    /**
     * Stored at once rather than when next() runs, under "_obj", the key
     * NextReader.readMemoryObject() reads by default.
     */
    public NextWriter putMemory(Serializable value) {
        putMemory("_obj", value);
        return this;
    }

    public NextWriter putMemory(String key, Object object) {
        AppMemoryShared.putObject(key, object);
        return this;
    }

    public NextWriter finishCurrent(boolean finish) {
        this.closeCurrent = finish;
        return this;
    }

    public void next() {
        // Both must be set, or a NullPointerException is thrown before anything starts.
        Objects.requireNonNull(context);
        Objects.requireNonNull(toClass);

        intent.setClass(context, toClass);
        if (requestCode != Integer.MAX_VALUE) {
            // When a request code is set, context must be an Activity or this cast throws
            // ClassCastException; the same holds for closeCurrent below.
            Activity act = (Activity) context;
            act.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        // Finishing comes after the start call, so the new screen is launched before the current
        // one is closed.
        if (closeCurrent) ((Activity) context).finish();
    }
}
