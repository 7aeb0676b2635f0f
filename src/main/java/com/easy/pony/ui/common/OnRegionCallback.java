/*
 * Receives the chosen province, city and district as RegionEntity values.
 */
package com.easy.pony.ui.common;

import com.easy.pony.region.RegionEntity;

public interface OnRegionCallback {

    void onRegionCallback(RegionEntity province, RegionEntity city, RegionEntity district);

}
