/*
 * Bottom popup that hosts a HwDatePickerView and remembers the last value it reports. When the
 * confirm button is tapped, that string goes to OnTimePickerCallback. Tapping either the confirm
 * button or the empty backdrop dismisses the popup, but only the confirm button fires the
 * callback. If nothing was scrolled, the callback gets the view's getMinTime text instead.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;

import java.util.Date;

import org.zalvoria.util.NsUtils;
import org.zalvoria.widget.NsBottomPopupView;
import org.zw.android.framework.util.DateUtils;

/**
 * 底部选择器
 */
public class HwDatePickerSelector extends NsBottomPopupView {

    private HwDatePickerView timePicker;
    private OnTimePickerCallback mCallback;

    private TextView titleTv;
    private String outTime;

    public HwDatePickerSelector(Context context) {
        super(context, new RelativeLayout.LayoutParams(-1, -1));

        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.hw_lib_timer_seletor_layout);

        setCanceledOnTouchOutside(false);
        setBackViewColor(0x88000000);

        setDuration(200);

        timePicker = (HwDatePickerView) findViewById(R.id.date_picker);
        titleTv = (TextView) findViewById(R.id.title);
        View submit = findViewById(R.id.bnt_right);
        View backView = findViewById(R.id.empty_view);

        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.bnt_right) {
                if (mCallback != null) {
                    mCallback.callback(outTime == null ? timePicker.getMinTime() : outTime);
                }
            }
            onDismiss();
        };

        // Joins the year with its 年 suffix, the month-day text, a space, then hour:minute; this
        // joined string is what the callback later receives.
        timePicker.setOnSelectorDate((y, m, d, w) -> outTime = y + m + " " + d + ":" + w);

        Date curDate = DateUtils.getCurrtentTimes();
        Date startDate = NsUtils.dateAddMonth(curDate, 3);

        // HwDatePickerView.setDateRange takes the later bound first and ignores the call unless it
        // is strictly after the second. The default range therefore runs from now to the date
        // NsUtils.dateAddMonth gives three months on.
        timePicker.setDateRange(startDate, curDate);

        backView.setOnClickListener(listener);
        submit.setOnClickListener(listener);
    }

    public void setMinTime(Date date) {
        // The given date becomes the earliest choice, and the date three months later becomes the
        // latest.
        Date endDate = NsUtils.dateAddMonth(date, 3);
        timePicker.setDateRange(endDate, date);
    }

    public void setDateRange(Date date,Date date2) {
        timePicker.setDateRange(date, date2);
    }

    public void setOnTimePickerCallback(OnTimePickerCallback callback) {
        mCallback = callback;
    }

    public void onShow(String title) {
        titleTv.setText(title);
        super.onShow();
    }

    public interface OnTimePickerCallback {
        void callback(String time);
    }
}
