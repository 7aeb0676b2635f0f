/*
 * Transparent overlay, drawn on its own thread, that paints a frame image and a scanning bar
 * moving down inside it, and records the frame's rectangle so callers can crop camera frames to
 * match. Surface creation starts the drawing thread. Surface destruction stops and joins that
 * thread before releasing both bitmaps, which are decoded again when drawing resumes. The mode
 * picks the frame's shape, and getClipRect reads the clipRect written during drawing, so the crop
 * follows the last frame drawn.
 */
package com.easy.pony.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.easy.pony.R;
import com.easy.pony.util.ImageUtil;

/**
 * 扫一扫识别的 截图布局
 */
public class AutoScanClipView extends SurfaceView {
    /**
     * Volatile because the drawing thread polls it while surfaceDestroyed clears it.
     */
    private volatile boolean running;
    private Thread thread;
    private SurfaceHolder mHolder;
    private Bitmap bitmap;
    private Rect bitmapRect = new Rect();

    private Bitmap barIcon;
    private Rect barIconRect = new Rect();
    /**
     * Bar position in surface pixels; it advances 8 per frame and resets to the frame top.
     */
    private int barTop;

    static final int MODE_NUMBER = 0;
    private int mode = MODE_NUMBER;

    private Rect clipRect = new Rect();
    private Rect barRect = new Rect();
    /**
     * Reused result of getClipRect, so each call overwrites the rectangle the previous call
     * returned.
     */
    private Rect outRect = new Rect();

    public AutoScanClipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                setKeepScreenOn(true);
                checkThread();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                running = false;
                Thread t = thread;
                thread = null;
                if (t != null) {
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // 释放资源
                ImageUtil.recycleBitmap(bitmap);
                ImageUtil.recycleBitmap(barIcon);
                bitmap = null;
                barIcon = null;
                setKeepScreenOn(false);
            }
        });
        // Drawing above the camera view on a translucent surface lets the cleared areas show the
        // preview through.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setKeepScreenOn(true);
    }

    public void setScanMode(int mode) {
        // Only two modes exist: 2 becomes MODE_NUMBER, and 3 becomes 1, which counts as the other
        // mode wherever mode is compared with MODE_NUMBER.
        this.mode = mode % 2;
    }

    public int getScanMode() {
        return mode;
    }

    private void checkThread() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    Canvas canvas = null;
                    try {
                        // A null canvas means the surface is not ready; the loop retries after 5
                        // ms without the 30 ms frame pause.
                        canvas = mHolder.lockCanvas();
                        if (canvas!=null) {
                            canvas.save();
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            drawClip(canvas);
                            canvas.restore();
                        } else {
                            Thread.sleep(5);
                            // 未拿到画布时不做额外等待
                            continue;
                        }
                    } catch (Throwable e) {
                        // A failing frame is printed and the loop goes on; a locked canvas is
                        // still posted in the finally block.
                        e.printStackTrace();
                    } finally {
                        if (canvas!=null && mHolder!=null) {
                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                    try {
                        Thread.sleep(30);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private void drawClip(Canvas canvas) {
        int surfaceWidth = getWidth();
        int surfaceHeight = getHeight();
        if (surfaceWidth<=0 || surfaceHeight<=0)
            return;

        float aspectRatio;
        if (mode == MODE_NUMBER) {
            aspectRatio = 2.4f;
        } else {
            aspectRatio = 3.6f;
        }
        // For a 1080x606 surface in plate mode: clip width 972, height 972/2.4 = 405, left 54, top
        // (606-405)/2 = 100. The other mode gives height 270 and top 168.
        int clipWidth = (int) (surfaceWidth * 0.9f);
        int clipHeight = (int) (clipWidth / aspectRatio);
        int clipRectLeft = (surfaceWidth - clipWidth) / 2;
        int clipRectTop = (surfaceHeight - clipHeight) / 2;

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_number_rect);
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        // barTop is set only when the icon is decoded, so after each surface recreation the bar
        // starts again at the frame top.
        if (barIcon == null) {
            barIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_number_bar);
            barIconRect.set(0, 0, barIcon.getWidth(), barIcon.getHeight());
            barTop = clipRectTop;
        }
        int barWidth = (int) (clipWidth * 0.9f);
        float aspect = (float) barIcon.getWidth() / (float) barIcon.getHeight();
        int barHeight = (int) (barWidth / aspect);
        int barRectLeft = (surfaceWidth - barWidth) / 2;
        // clipRect still holds the previous frame's rectangle here, empty on the first frame, so
        // the bar jumps back to the top once its bottom would pass the frame's bottom.
        if (barTop + barHeight > clipRect.bottom) {
            barTop = clipRectTop;
        }

        clipRect.set(clipRectLeft, clipRectTop, clipRectLeft+clipWidth, clipRectTop+clipHeight);
        canvas.drawBitmap(bitmap, bitmapRect, clipRect, null);

        barRect.set(barRectLeft, barTop, barRectLeft+barWidth, barTop+barHeight);
        canvas.drawBitmap(barIcon, barIconRect, barRect, null);

        barTop += 8;
    }

    // 按比例获取部分截图的位置
    public Rect getClipRect(Bitmap bitmap) {
        // The crop is centered on the bitmap and spans half of the on-screen frame's width and
        // height, counted in bitmap pixels. With a 972x405 frame and a 1920x1080 bitmap, 960±243
        // and 540±101 give (717, 439, 1203, 641). Before the first draw, clipRect is empty and the
        // result has zero size.
        int realWidth = bitmap.getWidth();
        int realHeight = bitmap.getHeight();
        int width = clipRect.width();
        int height = clipRect.height();
        int pl = (realWidth >> 1) - (width >> 2);
        int pt = (realHeight >> 1) - (height >> 2);
        int pr = (realWidth >> 1) + (width >> 2);
        int pb = (realHeight >> 1) + (height >> 2);

        outRect.set(pl, pt, pr, pb);
        return outRect;
    }
}
