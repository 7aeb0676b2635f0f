/*
 * A bottom popup with a title and one scrolling wheel of LoopViewData items. The caller loads
 * items, optionally with a tag, and then calls onShow with a title. Confirming passes the tag and
 * the selected item to OnSelectorCallback.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;

import java.util.List;

import org.zalvoria.widget.NsBottomPopupView;
import org.zalvoria.widget.NsLoopView;

public class HwOneLoopSelector extends NsBottomPopupView {
    private NsLoopView oneLoop;
    private TextView titleTv, bntConfirm;
    /**
     * Caller-supplied value handed back unchanged in the callback, so one selector can serve
     * several fields.
     */
    private Object mTag;
    private OnSelectorCallback mCallback;

    public HwOneLoopSelector(Context context) {
        super(context, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.hw_lib_one_loopview_layout);
        setCanceledOnTouchOutside(false);
        setBackViewColor(0x88000000);
        setDuration(200);
        oneLoop = findViewById(R.id.loop_one);
        titleTv = findViewById(R.id.title);
        bntConfirm = findViewById(R.id.bnt_right);
        View emptyView = findViewById(R.id.empty_view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected object is cast to LoopViewData. Any exception from the cast or the
                // callback is printed, and the popup still dismisses afterwards.
                if (v.getId() == R.id.bnt_right) {
                    try {
                        if (mCallback != null) {
                            mCallback.callback(mTag, (NsLoopView.LoopViewData) oneLoop.getSelectedObject());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onDismiss();
            }
        };
        bntConfirm.setOnClickListener(onClickListener);
        emptyView.setOnClickListener(onClickListener);
    }

    public void loadDatas(List<NsLoopView.LoopViewData> list) {
        loadDatas(null, list);
    }

    /**
     * Each load returns the wheel to its first item and replaces the tag; the single-argument form
     * clears it.
     */
    public void loadDatas(Object tag, List<NsLoopView.LoopViewData> list) {
        this.mTag = tag;
        oneLoop.setInitPosition(0);
        oneLoop.loadDataObjects(list);
    }

    public boolean isEmpty() {
        return oneLoop.isEmpty();
    }

    public void setOnSelectorCallback(OnSelectorCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * The title is set before the popup is shown.
     */
    public void onShow(String title) {
        this.titleTv.setText(title);
        super.onShow();
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getBntConfirm() {
        return bntConfirm;
    }

    public NsLoopView getOneLoop() {
        return oneLoop;
    }

    public interface OnSelectorCallback {
        void callback(Object tag, NsLoopView.LoopViewData data);
    }
}
