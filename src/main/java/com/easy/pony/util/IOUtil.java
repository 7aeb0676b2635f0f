/*
 * Stream helpers that close quietly and read a whole stream into a String. Failures are printed,
 * not thrown: close swallows any Throwable, and readString returns null.
 */
package com.easy.pony.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public class IOUtil {

    public static void close(Closeable on) {
        if (on != null) {
            try {
                on.close();
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns 0 or -1. It closes the input stream on success
     * and on error. The bytes are decoded with the platform default charset, since new
     * String(byte[]) takes no charset.
     */
    public static String readString(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            for (int len = -1; (len = is.read(buff)) > 0; ) {
                bos.write(buff, 0, len);
                bos.flush();
            }
            byte[] data = bos.toByteArray();
            close(bos);
            close(is);
            return new String(data);
        } catch (Throwable err) {
            err.printStackTrace();
            close(is);
        }
        return null;
    }
}
