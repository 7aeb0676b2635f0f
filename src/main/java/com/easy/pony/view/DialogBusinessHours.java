/*
 * Lets the user pick an opening and a closing time on four wheels: hour and minute for each. Both
 * hour wheels list 00 to 23, and both minute wheels list quarter hours. Confirm reads the four
 * selected strings, joins each pair as "HH:MM", passes the two times to the callback if one is
 * set, and dismisses. The left button only dismisses. The callback is set through a chained setter
 * after construction.
 */
package com.easy.pony.view;

import android.content.Context;

import com.easy.pony.R;
import com.easy.pony.ui.common.OnBusinessHoursCallback;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.widget.NsLoopView;

public class DialogBusinessHours extends DialogBaseSelector {
    private NsLoopView amHours;
    private NsLoopView amMinute;
    private NsLoopView pmHours;
    private NsLoopView pmMinute;

    private List<String> amHoursData;
    private List<String> amMinuteData;
    private List<String> pmHoursData;
    private List<String> pmMinuteData;

    private OnBusinessHoursCallback mCallback;

    /**
     * These hold the strings read at the last confirm and are overwritten on every confirm.
     */
    private String amH, amM, pmH, pmM;

    public DialogBusinessHours(Context mContext) {
        super(mContext);
        setTitle("营业时间");
        addLeftClick("取消", v -> {
            onDismiss();
        });
        // The listener is registered before the wheel fields are assigned. This works because the
        // lambda reads the fields only when it is clicked.
        addRightClick("确定", v -> {
            amH = amHours.getSelectedString();
            amM = amMinute.getSelectedString();
            pmH = pmHours.getSelectedString();
            pmM = pmMinute.getSelectedString();
            if (mCallback != null) {
                // For example, 08 and 30 on the first pair and 18 and 00 on the second give
                // "08:30" and "18:00".
                mCallback.callbackHours(amH + ":" + amM, pmH + ":" + pmM);
            }
            onDismiss();
        });
        amHours = (NsLoopView) findViewById(R.id.am_hour);
        amMinute = (NsLoopView) findViewById(R.id.am_minute);
        pmHours = (NsLoopView) findViewById(R.id.pm_hour);
        pmMinute = (NsLoopView) findViewById(R.id.pm_minute);

        amHoursData = buildHours();
        amHours.loadDataString(amHoursData);
        amMinuteData = buildMinute();
        amMinute.loadDataString(amMinuteData);
        pmHoursData = buildHours();
        pmHours.loadDataString(pmHoursData);
        pmMinuteData = buildMinute();
        pmMinute.loadDataString(pmMinuteData);
    }

    /**
     * Builds 24 zero-padded hours. Values below 10 get a leading "0", so 5 becomes "05" and 12
     * stays "12".
     */
    private List<String> buildHours() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String s;
            if (i < 10) {
                s = "0" + i;
            } else {
                s = String.valueOf(i);
            }
            list.add(s);
        }
        return list;
    }

    private List<String> buildMinute() {
        List<String> list = new ArrayList<>();
        // Stepping by 15 yields four entries. Only 0 is below 10, so the list is "00", "15", "30",
        // "45".
        for (int i = 0; i < 60; i += 15) {
            String s;
            if (i < 10) {
                s = "0" + i;
            } else {
                s = String.valueOf(i);
            }
            list.add(s);
        }
        return list;
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public DialogBusinessHours setOnBusinessHoursCallback(OnBusinessHoursCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    @Override
    public int getSubView() {
        return R.layout.view_business_time_dialog;
    }

    @Override
    protected float getHeightRate() {
        // Passes a fixed height rate of 0.3f to the base dialog.
        return 0.3f;
    }
}
