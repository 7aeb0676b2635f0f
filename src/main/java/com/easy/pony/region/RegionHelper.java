/*
 * Loads the bundled region.json asset on an IO thread into a shared static list that callers read
 * through getRegions. The list starts empty and fills only after parsing finishes, so early
 * readers see nothing.
 */
package com.easy.pony.region;

import android.content.Context;

import com.easy.pony.component.EPExecutors;
import com.easy.pony.util.IOUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zalvoria.lib.net.impl.DataWrapperJson;

public final class RegionHelper {

    /**
     * Copy-on-write, so readers on other threads can iterate while the IO task adds entries.
     */
    static List<RegionEntity> AllRegions = new CopyOnWriteArrayList<>();

    public static void init(final Context context) {
        EPExecutors.postIO(() -> {
            try {
                String region = IOUtil.readString(context.getAssets().open("region.json"));
                if (region != null) {
                    List<RegionEntity> list = (List<RegionEntity>) DataWrapperJson.jsonToType(region, new TypeToken<ArrayList<RegionEntity>>() {
                    });
                    if (list != null) {
                        // Appends rather than replaces, so a second init call duplicates every
                        // region.
                        AllRegions.addAll(list);
                    }
                }
            } catch (Throwable e) {
                // Read or parse failures are printed and leave the list unchanged.
                e.printStackTrace();
            }
        });
    }

    public static List<RegionEntity> getRegions() {
        return AllRegions;
    }
}
