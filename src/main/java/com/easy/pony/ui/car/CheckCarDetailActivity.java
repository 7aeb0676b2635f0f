/*
 * Displays a check-car order read-only. The order is passed in under "_obj" and drives a header
 * (car icon, plate, owner, model, check time, staff) and one card per inspection group with its
 * item rows. If the object is missing, the screen shows a toast and finishes before binding
 * anything. loadCar fills the header, and loadOption rebuilds the group container from the order's
 * group list. An official-account entry that opens a QR dialog is shown only when the current user
 * has one configured.
 */
package com.easy.pony.ui.car;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespCheckCarDetail;
import com.easy.pony.model.resp.RespCheckCarGroup;
import com.easy.pony.model.resp.RespCheckCarGroupItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.CheckCarItemLayout;
import com.easy.pony.view.InputSelectLayout;

import java.util.List;

import org.zalvoria.img.preview.UltraImageView;

public class CheckCarDetailActivity extends BaseWithScrollViewActivity {

    /**
     * 车辆图标
     */
    UltraImageView mCarIcon;

    /**
     * 车牌
     */
    TextView mCarNo;

    /**
     * 车主
     */
    TextView mCarCz;

    /**
     * 车型
     */
    TextView mCarModel;

    /**
     * 检车时间
     */
    InputSelectLayout mCheckTime;

    /**
     * 检验员工
     */
    InputSelectLayout mCheckUser;

    /**
     * 检查项容器
     */
    LinearLayout groupLayout;

    RespCheckCarDetail info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_car_detail);
        setBaseTitle("检车单详情");
        info = (RespCheckCarDetail) mReader.readObject("_obj");
        // The early return keeps loadCar and loadOption from reading a null info.
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }
        // The user is dereferenced without a null check, so this screen expects a logged-in user.
        UserEntity userEntity = EPContext.instance().getUser();
        if (userEntity.isOfficialAccountConfigured()) {
            findViewById(R.id.gzh_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gzh_layout).setOnClickListener(v -> {
                // 二维码
                DialogUtil.createQRCodeDialog(mActivity).show();
            });
        } else {
            // INVISIBLE keeps the entry's space in the layout, whereas GONE would collapse it.
            findViewById(R.id.gzh_layout).setVisibility(View.INVISIBLE);
        }
        loadCar();
        loadOption();
    }

    /**
     * Looks up the header views itself, so it must run after setContentView.
     */
    private void loadCar() {
        mCarIcon = findViewById(R.id.car_icon);
        mCarNo = findViewById(R.id.car_no);
        mCarCz = findViewById(R.id.car_cz);
        mCarModel = findViewById(R.id.car_type);

        ImageUtil.displayCornersCarIcon(mCarIcon, info.getCarIcon());
        mCarNo.setText(info.getLicensePlateNumber());
        mCarCz.setText(info.getCustomerName());
        mCarModel.setText(info.getCarModel());
        mCheckTime = findViewById(R.id.check_car_time);
        mCheckUser = findViewById(R.id.check_car_staff);
        // The raw inspection time is formatted by DateUtil.toSampleTime2 before display.
        mCheckTime.setContent(DateUtil.toSampleTime2(info.getInspectionTime()));
        mCheckUser.setContent(info.getInspectionStaffName());
    }

    private void loadOption() {
        // This local list shadows the field of the same name; this.info is the order detail.
        List<RespCheckCarGroup> info = this.info.getInsuranceOrderGroupContentResDtoList();
        groupLayout = findViewById(R.id.group_layout);
        // The container is cleared first so the cards are rebuilt, not appended. A null or empty
        // group list leaves it empty.
        groupLayout.removeAllViews();
        if (CommonUtil.isEmpty(info)) {
            return;
        }
        for (RespCheckCarGroup item : info) {
            // The card is inflated without a parent and only attached to groupLayout at the end of
            // the loop.
            View parentView = mInflater.inflate(R.layout.view_check_car_group, null);
            TextView groupNameView = parentView.findViewById(R.id.group_name_tv);
            TextView groupIssueView = parentView.findViewById(R.id.group_issue_tv);
            LinearLayout carGroupLayout = parentView.findViewById(R.id.car_group_layout);
            // 组
            String name = item.getContentTypeParent();
            groupNameView.setText(name);
            // 判断组icon
            if ("升级建议".equals(name)) {
                groupIssueView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_car_jy, 0, 0, 0);
            } else if ("外观".equals(name)) {
                groupIssueView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_new_order_car, 0, 0, 0);
            } else if ("机修".equals(name)) {
                groupIssueView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_car_wx, 0, 0, 0);
            }
            // The summary takes the first count that applies: unqualified (red, warning icon),
            // then not-detected (orange), then the qualified count (grey). For example, 2
            // unqualified and 3 not-detected shows the red unqualified text with the count 2.
            if (item.getUnqualifiedNumber() > 0) {
                groupIssueView.setText(item.getUnqualifiedNumber() + "项不合格");
                groupIssueView.setTextColor(Color.parseColor("#FF2A28"));
                groupIssueView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_car_warning, 0, 0, 0);
            } else if (item.getNotDetectedNumber() > 0) {
                groupIssueView.setText(item.getNotDetectedNumber() + "项未检测");
                groupIssueView.setTextColor(Color.parseColor("#FF8F2C"));
                groupIssueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                groupIssueView.setText(item.getQualifiedNumber() + "项合格");
                groupIssueView.setTextColor(Color.parseColor("#999999"));
                groupIssueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // item
            List<RespCheckCarGroupItem> groupItems = item.getInsuranceOrderContentResDtoList();
            // A null item list hides the row container. An empty list keeps it visible with no
            // rows.
            if (groupItems != null) {
                carGroupLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < groupItems.size(); i++) {
                    RespCheckCarGroupItem child = groupItems.get(i);
                    CheckCarItemLayout itemLayout = new CheckCarItemLayout(mActivity);
                    itemLayout.setLabel(child.getContentName());
                    // Rows are display-only, so the stored results cannot be toggled here.
                    itemLayout.setEnableCheck(false);
                    itemLayout.updateGroupItem(child);
                    // isQualified 0 marks the row failed and 1 marks it passed. Any other value
                    // leaves the row's default state.
                    if (child.getIsQualified() == 0) {
                        itemLayout.updateState(false);
                    } else if (child.getIsQualified() == 1) {
                        itemLayout.updateState(true);
                    }
                    // A divider goes before every row except the first, so n rows get n−1
                    // dividers. For example, 3 rows get 2 one-pixel lines with 12dp side margins.
                    if (i > 0) {
                        View line = createLine();
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        param.leftMargin = param.rightMargin = ResourceUtil.getDimension(R.dimen.dp_12);
                        carGroupLayout.addView(line, param);
                    }
                    carGroupLayout.addView(itemLayout);
                }
            } else {
                carGroupLayout.setVisibility(View.GONE);
            }
            groupLayout.addView(parentView);
        }

    }
}
