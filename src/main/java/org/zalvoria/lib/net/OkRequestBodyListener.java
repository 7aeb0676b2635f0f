package org.zalvoria.lib.net;

/**
 * needWriteLength comes from contentLength() and is -1 when the length is unknown.
 */
public interface OkRequestBodyListener {
    /**
     *
     * @param currentLength    已经写入的长度
     * @param needWriteLength    要写入的长度
     */
    void onProgress(long currentLength, long needWriteLength);
}
