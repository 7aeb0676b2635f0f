/*
 * Code-entry field that pins the cursor to the end of the text and ignores a touch-down arriving
 * within 500 ms of the previous one.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码editText
 */
public class VerifyCodeEditText extends AppCompatEditText
{
    private long lastTime = 0;

    public VerifyCodeEditText(Context context)
    {
        super(context);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终保持在末尾
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            long curTime = System.currentTimeMillis();

            // lastTime moves on even for swallowed taps. With downs at 0, 300 and 700 ms, both
            // later ones are dropped, because each comes under 500 ms after the one before.
            if (curTime - lastTime < 500)
            {
                lastTime = curTime;
                return true;// 返回true表示处理完成，不继续传递Touch事件
            }
            lastTime = curTime;
        }
        return super.onTouchEvent(event);
    }
}
