// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnPhotoTapListener (not served by the registry).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    // x and y are the tap's place as fractions of the shown photo's width and height.
    void onPhotoTap(ImageView view, float x, float y);
}
