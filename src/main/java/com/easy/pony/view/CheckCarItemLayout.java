/*
 * A row view for one inspection item. loadView inflates the row and wires the two buttons to the
 * callback, and the callback decides whether a tap changes the shown state. updateCheckItem sets
 * the buttons from a ReqCheckCarItem and builds the issue text. showState is the one place that
 * applies selection and colors, so at most one button ever looks selected. updateGroupItem turns
 * the row into a group header that shows only a label.
 */
package com.easy.pony.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.model.req.ReqCheckCarItem;
import com.easy.pony.model.resp.RespCheckCarGroupItem;
import com.easy.pony.ui.common.OnCheckCarCallback;
import com.easy.pony.util.RepairUtil;

import java.util.ArrayList;
import java.util.List;

// One check item: its name, the "不合格"/"合格" buttons and, for a failed item, its issues.
public class CheckCarItemLayout extends BaseLayout {
    private TextView labelTv;
    private TextView descTv;
    private TextView yesBnt;
    private TextView noBnt;
    private OnCheckCarCallback mCallback;

    public CheckCarItemLayout(Context context) {
        super(context);
    }

    public CheckCarItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        // Inflated without a parent, then added below with match-parent width and wrap-content
        // height (-1, -2).
        View root = mInflater.inflate(R.layout.view_check_car_item, null);
        labelTv = root.findViewById(R.id.item_label);
        descTv = root.findViewById(R.id.item_desc);
        yesBnt = root.findViewById(R.id.bnt_yes);
        noBnt = root.findViewById(R.id.bnt_no);
        // The callback answers whether the row now shows the tapped state.
        yesBnt.setOnClickListener(v -> {
            if (mCallback != null && mCallback.onCheckCarYes()) updateState(true);
        });
        noBnt.setOnClickListener(v -> {
            if (mCallback != null && mCallback.onCheckCarNo()) updateState(false);
        });
        addView(root, new FrameLayout.LayoutParams(-1, -2));
    }

    public void setLabel(String label) {
        labelTv.setText(label);
    }

    public void setOnCheckCarCallback(OnCheckCarCallback callback) {
        mCallback = callback;
    }

    public void setEnableCheck(boolean enable) {
        // Disabled buttons take no taps, so the callback is never asked.
        yesBnt.setEnabled(enable);
        noBnt.setEnabled(enable);
    }

    /**
     * Sets the shown state directly, without asking the callback.
     */
    public void updateState(boolean qualified) {
        showState(qualified ? yesBnt : noBnt);
    }

    // Passed shows "合格"; failed with an issue shows "不合格" and the issues; otherwise unchecked.
    public void updateCheckItem(ReqCheckCarItem item) {
        // isQualified 1 means passed. 0 with an issue means failed. Any other case, including 0
        // without an issue, selects neither button.
        if (item.getIsQualified() == 1) {
            showState(yesBnt);
        } else if (item.getIsQualified() == 0 && item.hasIssue()) {
            showState(noBnt);
        } else {
            showState(null);
        }
        List<String> issues = new ArrayList<>();
        // Problems are looked up under the first id and proposals under the last. For ids
        // ["a","b"], problems use "a" and proposals use "b"; a one-element array uses the same id
        // for both.
        String[] ids = RepairUtil.getCheckRepair(item.getContentName());
        // Issues are listed only when isQualified is 0, and this does not depend on which button
        // is shown.
        if (item.getIsQualified() == 0) {
            for (String value : item.getProblem()) issues.add(RepairUtil.findRepairItem(ids[0], value));
            for (String value : item.getProposal()) issues.add(RepairUtil.findRepairItem(ids[ids.length - 1], value));
        }
        // Issues are joined with ", ", so two issues show as "X, Y".
        descTv.setText(TextUtils.join(", ", issues));
        // Hidden when the list is empty, so no blank text line is left.
        descTv.setVisibility(issues.isEmpty() ? GONE : VISIBLE);
    }

    public void updateGroupItem(RespCheckCarGroupItem item) {
        labelTv.setText(item.getContentName());
        // The buttons are left as they are; only the label changes and the issue text is hidden.
        descTv.setVisibility(GONE);
    }

    /**
     * Passing null clears both buttons to the grey color.
     */
    private void showState(TextView selected) {
        yesBnt.setSelected(selected == yesBnt);
        noBnt.setSelected(selected == noBnt);
        yesBnt.setTextColor(selected == yesBnt ? Color.parseColor("#1AAD19") : Color.parseColor("#999999"));
        noBnt.setTextColor(selected == noBnt ? Color.parseColor("#FF2A28") : Color.parseColor("#999999"));
    }
}
