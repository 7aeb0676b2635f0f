/*
 * A full-window overlay that attaches itself through WindowManager and slides a content panel up
 * from the bottom over a dimmed mask. It holds two children: a BackgroundView mask filling the
 * window, and mRootContainer with the caller's content, placed by the given LayoutParams
 * (bottom-aligned by default). onShow attaches the view if needed, fades the mask in and slides
 * the content up. onDismiss fades the mask out and slides the content down; only when that slide
 * ends is the view removed from the window and onAnimEnd called. The back key, and mask taps when
 * enabled, call onDismiss; mShowing and mDissmissing track the cycle.
 */
package org.zalvoria.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class NsBottomPopupView extends RelativeLayout {

    protected LayoutInflater mLayoutInflater;
    private RelativeLayout mRootContainer;
    private WindowManager mWindowManager;
    private BackgroundView mBackgroundView;
    protected Context mContext;
    private boolean mShowing;
    private boolean mDissmissing;
    private boolean mCanCancel;

    public NsBottomPopupView(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the content to the bottom edge.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        init(context, layoutParams);
    }

    public NsBottomPopupView(Context context, LayoutParams contentParams) {
        super(context);
        init(context, contentParams);
    }

    private void init(Context context, LayoutParams contentParams) {
        mContext = context;
        mShowing = false;
        mCanCancel = false;
        mLayoutInflater = LayoutInflater.from(context);
        mBackgroundView = new BackgroundView(context);
        LayoutParams backGroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The mask is added first so it draws below the content and receives only the touches the
        // content does not take.
        addView(mBackgroundView, backGroundParams);
        mRootContainer = new RelativeLayout(context);
        mRootContainer.setBackgroundColor(0);
        // Stays hidden until onShow animates it in.
        mRootContainer.setVisibility(GONE);
        addView(mRootContainer, contentParams);
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Focusable in touch mode so the back key reaches the OnKeyListener below.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN fires once per press; returning true keeps the
                // window underneath from also handling back.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    NsBottomPopupView.this.onDismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setRootBackgroundColor(int color) {
        mRootContainer.setBackgroundColor(color);
    }

    public void setBackViewColor(int color) {
        mBackgroundView.setBackgroundColor(color);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.mCanCancel = cancel;
    }

    public final void setContentView(int layoutRes) {
        // Inflating with a null parent drops the layout's own root params; the overload below
        // applies MATCH_PARENT, bottom-aligned params.
        setContentView(mLayoutInflater.inflate(layoutRes, null));
    }

    /**
     * Static, so setDuration on any instance changes the slide and fade lengths for every popup.
     */
    static int DURATION = 200;

    public final void setDuration(int duration) {
        DURATION = duration;
    }

    public final void setContentView(View view) {
        if (view == null) {
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_BOTTOM, -1);
        setContentView(view, params);
    }

    public final void setContentView(View view, LayoutParams params) {
        if (view == null) {
            return;
        }
        // Ids below zero, such as View.NO_ID, are replaced with 0.
        if (view.getId() < 0) {
            view.setId(0);
        }
        // Content is replaced, not stacked.
        mRootContainer.removeAllViews();
        mRootContainer.addView(view, params);
    }

    /**
     * 关闭Window
     */
    public void onDismiss() {
        // Not guarded by mShowing, so every call restarts the slide-out and defers removal to its
        // end.
        mBackgroundView.hide();
        onClose();
    }

    public void onShow() {
        // mShowing stays true until the slide-out ends, so a call during dismissal returns without
        // reshowing.
        if (mShowing)
            return;
        // Attached once as a full-window, transparent-format application window, so the mask's
        // alpha shows the screen beneath.
        if (getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.TRANSPARENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowManager.addView(this, params);
        }
        mBackgroundView.show();
        mRootContainer.setVisibility(VISIBLE);
        mRootContainer.clearAnimation();
        // Slides from one panel height below its place (Y 1) up to its layout position (Y 0).
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        mRootContainer.startAnimation(animation);
        mShowing = true;
    }

    private void onClose() {
        mDissmissing = true;
        mRootContainer.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDissmissing = false;
                mShowing = false;
                mRootContainer.setVisibility(GONE);
                if (NsBottomPopupView.this.getParent() != null) {
                    mWindowManager.removeView(NsBottomPopupView.this);
                }
                onAnimEnd();
            }
        });
        mDissmissing = true;
        mRootContainer.startAnimation(animation);
    }

    public boolean isShow() {
        return mShowing;
    }

    public boolean isDissmissing() {
        return mDissmissing;
    }

    /**
     * Empty hook for subclasses, called after the close animation once the view is out of the
     * window.
     */
    public void onAnimEnd() {
    }

    /**
     * Semi-transparent black mask (alpha 0x88) behind the content; a tap on it dismisses the popup
     * only when setCanceledOnTouchOutside(true) was set.
     */
    private final class BackgroundView extends RelativeLayout {
        protected boolean isShowing;
        protected MaskListener maskListener;

        public BackgroundView(Context context) {
            super(context);
            initialize();
        }

        void initialize() {
            this.setBackgroundColor(0x88000000);
            setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NsBottomPopupView.this.mCanCancel) {
                        NsBottomPopupView.this.onDismiss();
                    }
                }
            });
        }

        void show() {
            // The isShowing guard makes repeated show or hide calls no-ops.
            if (isShowing) {
                return;
            }
            isShowing = true;
            clearAnimation();
            setVisibility(VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(DURATION);
            startAnimation(alphaAnimation);
            if (maskListener != null) {
                maskListener.onShow();
            }
        }

        void hide() {
            if (!isShowing) {
                return;
            }
            isShowing = false;
            clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(DURATION);
            animation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set to GONE only after the fade-out, so the fade stays visible.
                    setVisibility(GONE);
                }
            });
            startAnimation(animation);
        }
    }

    public interface MaskListener {
        void onShow();

        void onHide();
    }
}
