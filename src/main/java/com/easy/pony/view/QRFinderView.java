/*
 * Draws a scanner overlay on a transparent surface: a dark mask around a centred clip rectangle, a
 * frame bitmap inside it, an optional hint line below it, and a scan bar that moves down the frame
 * and wraps back to the top. Drawing runs on a background thread that starts when the surface is
 * created and redraws roughly every 30 ms. surfaceDestroyed stops that loop, waits for the thread
 * and recycles the bitmaps it decoded. The thread reads setSize and setHint on its next frame, and
 * getClipRect exposes the rectangle it computed.
 */
package com.easy.pony.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.easy.pony.R;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;

/**
 * QR扫描界面
 */
public class QRFinderView extends SurfaceView {
    private int maskColor;
    private int clipWidth;
    private int clipHeight;
    //用于绘图的 SurfaceHolder 对象
    private SurfaceHolder mHolder;
    /**
     * Written on the main thread by the surface callbacks and read by the drawing loop; volatile
     * lets the loop see the stop request.
     */
    private volatile boolean running;
    private Thread thread;
    private Paint paint;
    private Bitmap bitmap;
    private Bitmap barIcon;
    private Rect barIconRect = new Rect();
    private Rect bitmapRect = new Rect();
    private Rect bitmapDestRect = new Rect();
    private Rect barDestRect = new Rect();
    /**
     * Top of the scan bar in view pixels. It moves down 8 px each frame and resets to the clip top
     * once the bar would pass the clip bottom.
     */
    private int barTop;
    private Paint textPaint;
    private int marginTop;
    private String text;


    public QRFinderView(final Context context, AttributeSet attrs) {
        //调用父类的构造器
        super(context, attrs);
        maskColor = Color.parseColor("#8f000000");
        mHolder = getHolder();
        mHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //当SurfaceView创建的时候,开启图片绘制线程
                checkThread();
                setKeepScreenOn(true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                //当SurfaceView销毁的时候,停止绘制
                running = false;
                // Joining waits until the loop has finished its current frame, so the bitmaps
                // below are recycled only after the thread stops drawing with them.
                Thread drawThread = thread;
                thread = null;
                if (drawThread != null) {
                    try {
                        drawThread.join();
                    } catch (InterruptedException e) {
                        // If the wait is interrupted, the interrupt flag is restored and cleanup
                        // goes on without waiting further.
                        Thread.currentThread().interrupt();
                    }
                }
                //为了安全起见,释放一些资源
                ImageUtil.recycleBitmap(bitmap);
                ImageUtil.recycleBitmap(barIcon);
                // Clearing the fields makes drawClip decode new bitmaps when the surface is
                // created again.
                bitmap = null;
                barIcon = null;
                setKeepScreenOn(false);
            }
        });
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint();
        textPaint.setTextSize(ResourceUtil.getDimension(R.dimen.sp_14));
        textPaint.setColor(Color.WHITE);
        marginTop = ResourceUtil.getDimension(R.dimen.dp_40);
        // Default clip size in pixels, 640 by 480, until setSize changes it.
        clipWidth = 640;
        clipHeight = 480;
        //设置背景透明
        setZOrderOnTop(true);
        // Placing the surface on top with a translucent format lets whatever lies behind it show
        // through the cleared areas.
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setKeepScreenOn(true);
    }

    /**
     * Each call sets running and starts a new thread, storing it in thread so that
     * surfaceDestroyed can join it.
     */
    private void checkThread() {
        //将运行标志设置为true
        running = true;
        //实例化绘制线程
        thread = new Thread(() -> {
            //判断是否正在运行
            while (running) {
                Canvas canvas = null;
                try {
                    //锁定整个SurfaceView对象,获取该对象上的Canvas
                    canvas = mHolder.lockCanvas();
                    // lockCanvas returns null when the surface is not ready. In that case the loop
                    // retries after 5 ms and posts nothing, since the finally block sees a null
                    // canvas.
                    if (null == canvas) {//如果canvas为空,则线程休眠一段时间并重新操作
                        Thread.sleep(5);
                        continue;
                    }
                    canvas.save();//保存画布状态
                    //清除画布,设置画布透明色
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    //绘制遮罩和剪切区域
                    drawClip(canvas);
                    //恢复画布状态(以便于canvas下次重新绘制)
                    canvas.restore();
                } catch (Throwable e) {
                    // Any failure while drawing is only printed. The finally block still posts a
                    // locked canvas and the loop keeps running.
                    e.printStackTrace();
                } finally {
                    //在finally块中确保更新,防止出现意外情况
                    if (null != canvas && null != mHolder) {
                        //将修改后的数据内容交给SurfaceView
                        mHolder.unlockCanvasAndPost(canvas);
                    }
                }
                // The 30 ms pause sets the frame rate; with the 8 px step, the bar moves at most
                // about 266 px per second.
                try {
                    //线程休眠一段时间
                    Thread.sleep(30);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        //启动绘制线程
        thread.start();
    }

    public void setSize(int width, int height) {
        this.clipWidth = width;
        this.clipHeight = height;
    }

    public void setHint(String text) {
        this.text = text;
    }

    private void drawClip(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        //布局尺寸必须大于0
        if (width > 0 && height > 0) {
            // Local copies of the size keep one frame consistent if setSize runs meanwhile.
            // Example: a 1080 by 1920 view with the default 640 by 480 clip gives left 220 and top
            // 720, so the clip spans 220,720 to 860,1200. The mask rectangles below cover
            // everything outside it and reach 1 px inside.
            int clipWidth = this.clipWidth;
            int clipHeight = this.clipHeight;
            //计算剪切区域坐标
            int left = (width - clipWidth) / 2;
            int top = (height - clipHeight) / 2;
            //如果bitmap空,则加载bitmap
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_number_rect);
                bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            // Both bitmaps are decoded lazily on the drawing thread, and the bar starts at the
            // clip top when its icon is first loaded.
            if (barIcon == null) {
                barIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_number_bar);
                barIconRect.set(0, 0, barIcon.getWidth(), barIcon.getHeight());
                barTop = top;
            }
            //根据频线的宽高比，计算频线绘制的宽高
            int barWidth = (int) (clipWidth * 0.9f);
            // The bar spans 90 percent of the clip width, 576 px for a 640 px clip. Its height is
            // scaled to keep the icon's aspect ratio, and it is centred horizontally in the view.
            float aspectRatio = (float) barIcon.getWidth() / (float) barIcon.getHeight();
            int barHeight = (int) (barWidth / aspectRatio);
            //频线左上角X坐标
            int barLeft = (width - barWidth) / 2;
            //频线Y坐标，如果超出底线，则设置为顶线位置
            if (barTop + barHeight > bitmapDestRect.bottom) {
                // The check compares against the clip rectangle from the previous frame. On the
                // first frame that rectangle is still empty, so the bar starts at the clip top.
                barTop = top;
            }
            //设置剪切区域
            bitmapDestRect.set(left, top, left + clipWidth, top + clipHeight);
            //绘制遮罩
            paint.setColor(maskColor);
            //上方
            canvas.drawRect(0, 0, width, bitmapDestRect.top + 1, paint);
            //左侧
            canvas.drawRect(0, bitmapDestRect.top + 1, bitmapDestRect.left + 1, bitmapDestRect.bottom - 1, paint);
            //右侧
            canvas.drawRect(bitmapDestRect.right + 1, bitmapDestRect.top + 1, width, bitmapDestRect.bottom - 1, paint);
            //下方
            canvas.drawRect(0, bitmapDestRect.bottom - 1, width, height, paint);
            //绘制QR框
            canvas.drawBitmap(bitmap, bitmapRect, bitmapDestRect, null);
            // The hint is centred horizontally using its measured bounds, with its baseline
            // marginTop below the clip bottom.
            if (text != null) {
                Rect r = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), r);
                canvas.drawText(text, (width - r.width()) / 2, bitmapDestRect.bottom + marginTop, textPaint);
            }
            //绘制频线
            barDestRect.set(barLeft, barTop, barLeft + barWidth, barTop + barHeight);
            // The bar is drawn after the frame and the hint so it stays on top of them.
            canvas.drawBitmap(barIcon, barIconRect, barDestRect, null);
            //频线位置累加
            barTop += 8;
        }
    }

    /**
     * Returns the same Rect object the drawing thread rewrites each frame. It is empty before the
     * first frame and afterwards holds the clip in view pixels.
     */
    public Rect getClipRect() {
        return bitmapDestRect;
    }
}
