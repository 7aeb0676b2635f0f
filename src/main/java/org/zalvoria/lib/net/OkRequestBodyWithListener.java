package org.zalvoria.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 监听请求体（请求包括文件上传）
 */

public final class OkRequestBodyWithListener extends RequestBody {
    // body
    private RequestBody mBody;
    private OkRequestBodyListener mListener;
    private BufferedSink mBuffer;

    /**
     * 包装完成的BODY
     * @param body request body
     * @param listener listener
     */
    public OkRequestBodyWithListener(RequestBody body, OkRequestBodyListener listener) {
        mBody = body;
        mListener = listener;
    }

    /**
     * Type and length delegate to the wrapped body, so the headers match what writeTo sends.
     */
    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    //重写调用实际的响应体的contentLength 。
    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink on each write, so a body written again goes to the sink given now.
        mBuffer = Okio.buffer(sink(sink));
        //写入
        mBody.writeTo(mBuffer);
        //必须调用flush
        mBuffer.flush();
    }

    //写入，回调进度接口
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long number= 0;
            //总字节长度，避免多次调用contentLength()方法
            long length = 0;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Progress is reported after bytes pass to the underlying sink. Example: a
                // 20000-byte body written as 8192, 8192 and 3616 reports 8192, 16384 and 20000
                // against 20000. A length of 0 is queried again on each write.
                super.write(source, byteCount);
                if (length==0)
                    length = contentLength();
                number += byteCount;
                if (mListener != null) {
                    mListener.onProgress(number, length);
                }
            }
        };
    }
}
