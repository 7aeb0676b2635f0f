/*
 * Lets the user pick staff from a list grouped by department, in single or multiple selection
 * mode. onCreate reads the mode and the name of a shared selection list from the intent, then
 * queries staff. loadStaff builds one group view per department with a row per staff member, and
 * records each row's check image in mViews. Taps change mSelector, and updateCheck repaints every
 * check image from it. In single mode a tap returns the chosen member at once; in multiple mode
 * the confirm button ends the screen.
 */
package com.easy.pony.ui.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespDepartInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;

public class SelectStaffActivity extends BaseWithBackActivity {

    private LinearLayout layout;
    private TextView mBntConfirm;

    private String selectMode;
    private List<RespDepartStaff> mSelector;
    private List<ImageView> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_staff);
        setBaseTitle("选择员工");

        // "1": single selection, "2": multiple selection
        selectMode = mReader.readString("_key_select_staff");
        // Null or "1" gives single mode, and any other value, even an unknown one, gives multiple
        // mode, so selectMode ends up as either "1" or "2".
        selectMode = selectMode == null ? "1" : "1".equals(selectMode) ? "1" : "2";

        // The string read from the intent names an object held in AppMemoryShared. mSelector is
        // that list, and the taps below add to it and remove from it directly.
        mSelector = (List<RespDepartStaff>) AppMemoryShared.findObject(mReader.readString("_input_select_staff"));

        layout = (LinearLayout) findViewById(R.id.layout);
        mBntConfirm = findViewById(R.id.bnt_confirm);
        // The confirm button serves only multiple mode, because single mode finishes from the row
        // tap itself.
        if ("1".equals(selectMode)) {
            mBntConfirm.setVisibility(View.GONE);
        }else{
            mBntConfirm.setVisibility(View.VISIBLE);
        }
        mBntConfirm.setOnClickListener(v-> confirm());


        EPApiCommon.queryStaffs()
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(res->loadStaff((List<RespDepartInfo>) res)).execute();
    }

    private void loadStaff(List<RespDepartInfo> list) {
        layout.removeAllViews();
        int DP_16 = ResourceUtil.getDimension(R.dimen.dp_16);
        // In single mode the check images are hidden but keep their space, since INVISIBLE is used
        // rather than GONE.
        int onlyShow = View.VISIBLE;
        if ("1".equals(selectMode)) {
            onlyShow = View.INVISIBLE;
        }
        for (int i = 0; i < list.size(); i++) {
            final RespDepartInfo info = list.get(i);
            // A department with an empty name is skipped together with all of its staff.
            if (CommonUtil.equals(info.getDepartmentName(),"")) {
                continue;
            }
            View view = mInflater.inflate(R.layout.view_staff_group, null);
            TextView groupName = (TextView) view.findViewById(R.id.group_name);
            LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);

            groupName.setText(info.getDepartmentName());

            for (int j = 0; j < info.getStaffList().size(); j++) {
                final RespDepartStaff staff = info.getStaffList().get(j);
                View item = mInflater.inflate(R.layout.view_staff_item, null);
                TextView staffName = (TextView) item.findViewById(R.id.staff_name);
                TextView staffDesc = (TextView) item.findViewById(R.id.staff_desc);
                ImageView staffCheck = (ImageView) item.findViewById(R.id.staff_check);

                staffName.setText(staff.getName());
                staffDesc.setText(staff.getPostName());
                staffCheck.setVisibility(onlyShow);
                staffCheck.setTag(staff);

                mViews.add(staffCheck);

                // A divider goes before every row except the first, inset 16dp on both sides, so
                // three staff members get two dividers.
                if (j > 0) {
                    View line = mInflater.inflate(R.layout.view_h_line, null);
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(-1, 1);
                    lineLp.rightMargin = DP_16;
                    lineLp.leftMargin = DP_16;
                    groupLayout.addView(line, lineLp);
                }

                // View.VISIBLE is 0, so finalOnlyShow == 0 below means multiple mode.
                final int finalOnlyShow = onlyShow;
                item.setOnClickListener(v -> {
                    if (finalOnlyShow == 0) {
                        // contains and remove rely on RespDepartStaff equality, so a preselected
                        // entry in the shared list is recognised only if it compares equal to the
                        // object from this response.
                        if (mSelector.contains(staff)) {
                            mSelector.remove(staff);
                        }else{
                            mSelector.add(staff);
                        }
                        updateCheck();
                    }else{
                        // In single mode the shared list is left holding exactly this one member,
                        // which is also returned as the _obj extra.
                        mSelector.clear();
                        mSelector.add(staff);
                        Intent intent = new Intent();
                        intent.putExtra("_obj", staff);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                groupLayout.addView(item);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-2);
            lp.topMargin = DP_16;
            lp.rightMargin = DP_16;
            lp.leftMargin = DP_16;
            // Only the last group gets a bottom margin, so the list ends 16dp above its bottom
            // edge.
            lp.bottomMargin = i == (list.size()-1)?DP_16:0;
            layout.addView(view, lp);
        }
        // Paints the initial check state from whatever selection mSelector already holds.
        updateCheck();
    }

    private void updateCheck() {
        for (ImageView view : mViews) {

            // Each check image carries its staff member as its tag, set when the row was built.
            RespDepartStaff entity = (RespDepartStaff) view.getTag();
            if (mSelector.contains(entity)) {
                view.setImageResource(R.mipmap.ic_check_pre);
            }else{
                view.setImageResource(R.mipmap.ic_check_def);
            }
        }
    }

    private void confirm() {
        if (mSelector.isEmpty()) {
            showToast("请选择员工");
            return;
        }
        // No extra is attached here, so the multiple selection is left in mSelector only.
        setResult(RESULT_OK);
        finish();
    }
}
