/*
 * Records microphone audio into a timestamped file under an sdcard data directory, one recording
 * at a time, and reports progress through a callback on a background thread. recorder() tears down
 * any earlier recording, configures and starts a new MediaRecorder, then starts a thread that
 * sends INIT, then a DOING report about every 50 ms with a decibel level and elapsed seconds, and
 * finally DONE once the recording is stopped, replaced or times out. The static mediaRecorder and
 * mRuning fields are shared between callers and that thread. The thread compares mediaRecorder
 * with the instance it captured, so an older loop ends as soon as a newer recording takes over.
 */
package org.zalvoria.util;

import android.media.MediaRecorder;

import java.io.File;

import org.zw.android.framework.util.FileUtil;

public final class NsMediaRecorder {
    /**
     * The active recorder, or null when idle. It is volatile because the worker thread reads it
     * without holding the class lock.
     */
    private static volatile MediaRecorder mediaRecorder;
    public final static int STATUS_MR_INIT = 1;
    public final static int STATUS_MR_DOING = 2;
    public final static int STATUS_MR_DONE = 3;

    public interface OnRecorderCallback {
        /**
         * Runs on the worker thread, not the UI thread. amplitude is a decibel value only for
         * STATUS_MR_DOING and 0 otherwise; playTime is in whole seconds.
         */
        void callback(int staus, int amplitude, String url, int playTime);
    }

    public static synchronized boolean recorder(final OnRecorderCallback callback,
                                   final int maxLength) {

        // maxLength is in seconds; a value of zero or less is rejected before any recorder is
        // touched.
        if (maxLength <= 0) {
            return false;
        }
        try {
            // Clearing the flag and nulling mediaRecorder makes an earlier worker fail its
            // `mediaRecorder == current` check, so it exits without releasing the new instance.
            stopRecorder();
            releaseRecorder();

            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires the order source, format, encoder, output file, prepare,
            // start; any other order throws IllegalStateException, which lands in the catch below.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            final String out = FileUtil.createSdcardDataPath("sound") + "/" + System.currentTimeMillis() + ".u";
            final File file = new File(out);
            if (file.exists()) {
                file.delete();
            }
            mediaRecorder.setOutputFile(out);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The captured instance identifies this recording; the worker compares it with the
            // shared field to detect replacement.
            final MediaRecorder current = mediaRecorder;
            // Seconds to milliseconds, e.g. 60 gives 60000.
            final long maxRecordTime = maxLength * 1000;
            final long startTime = System.currentTimeMillis();
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.callback(STATUS_MR_INIT, 0, out, 0);
                    }
                    long playTime = 0;
                    try {
                        while (mRuning && mediaRecorder == current
                                && ((System.currentTimeMillis() - startTime) < maxRecordTime)) {
                            playTime = (System.currentTimeMillis() - startTime) / 1000;
                            // getMaxAmplitude returns the peak since the previous call. The peak
                            // is converted to 20·log10(peak), so 1000 gives 60 dB; a peak of 1 or
                            // less reports 0.
                            double ratio = current.getMaxAmplitude() / 1.0;
                            double db = 0;// 分贝
                            if (ratio > 1) {
                                db = 20 * (Math.log10(ratio));
                            }
                            if (callback != null) {
                                callback.callback(STATUS_MR_DOING, (int) db, out, (int) playTime);
                            }

                            // With this sleep the loop sends about 20 DOING reports per second; an
                            // interrupt lands in the catch and ends the loop.
                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Released before DONE is sent, unless a newer recording replaced it, so
                    // isRunning() already reports false inside the DONE callback.
                    synchronized (NsMediaRecorder.class) {
                        // Only the recording this thread owns is released, so a newer recording
                        // started meanwhile stays untouched.
                        if (mediaRecorder == current) {
                            releaseRecorder();
                            mRuning = false;
                        }
                    }
                    if (callback != null) {
                        callback.callback(STATUS_MR_DONE, 0, out, (int) playTime);
                    }
                }
            };
            mRuning = true;
            new Thread(run).start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a recorder that failed during setup, so isRunning() does not report a
            // recording that never started.
            releaseRecorder();
        }
        return false;
    }

    private static volatile boolean mRuning;

    /**
     * Only clears the flag; the worker notices within about 50 ms and releases the recorder, so
     * isRunning() can stay true briefly.
     */
    public static void stopRecorder() {
        mRuning = false;
    }

    /**
     * Based on whether a recorder exists, not on the mRuning flag.
     */
    public static boolean isRunning() {
        return mediaRecorder != null;
    }

    /**
     * Callers hold the class lock, either through the synchronized recorder() or the worker's
     * synchronized block. stop() sits in try/finally so release() still frees native resources
     * when stop throws.
     */
    private static void releaseRecorder() {
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaRecorder = null;
    }

    /**
     * Minutes are not padded or split into hours: 125 gives "2:05", 3725 gives "62:05".
     */
    public static String formatDuration(int playTime) {
        int second = playTime % 60;
        playTime = playTime / 60;
        return playTime + ":" + second / 10 + second % 10;
    }
}
