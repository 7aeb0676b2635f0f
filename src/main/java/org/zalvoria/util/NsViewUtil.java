/*
 * Wraps View.findViewById in an unchecked generic cast and returns null if the lookup throws;
 * erasure means a wrong type fails at the caller's assignment.
 */
package org.zalvoria.util;

import android.view.View;

public final class NsViewUtil {

    public static <T> T findViewById(View root, int id) {
        try {
            return (T) root.findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
