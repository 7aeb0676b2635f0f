// Stand-in for Baidu map SDK's com.baidu.mapapi.SDKInitializer: it only records its settings.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;
    private static CoordType sCoordType;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        sCoordType = type;
    }
}
