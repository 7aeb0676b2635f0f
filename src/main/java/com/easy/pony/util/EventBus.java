package com.easy.pony.util;

import android.os.Looper;

import com.easy.pony.component.EPExecutors;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * App-wide event bus (Otto). Posts wrap the tag and data in an Event and are delivered on the
 * main thread to every registered @Subscribe method that takes an Event or Object.
 */
public final class EventBus {
    private EventBus() {
    }

    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(int tag) {
        post(tag, null);
    }

    public static void post(int tag, Object data) {
        final Event event = new Event(tag, data);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            EPExecutors.postUI(() -> bus.post(event));
        }
    }
}
