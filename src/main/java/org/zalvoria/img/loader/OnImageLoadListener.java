/*
 * Receives start, finish, stop and error events for one load.
 */
package org.zalvoria.img.loader;

public interface OnImageLoadListener {

    void onStart();

    void onFinish();

    void onStop();

    void onError(Exception exception);

}
