/*
 * Builds the expense form: the user types a project name, an amount and remarks, picks a payment
 * method and an expense type from bottom menus, picks an operating staff member in a separate
 * screen, and may attach images. Each selection is written into the shared ReqBill at the moment
 * it is made. The typed fields are copied in only after the submit button's checks pass. Option
 * lists are fetched on first tap and kept in fields, and staff and image choices come back through
 * onActivityResult. When the submit request returns its data, a toast is shown and the charge
 * history screen opens.
 */
package com.easy.pony.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBill;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqBill;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.ui.finance.ChargeHistoryActivity;
import com.easy.pony.ui.finance.ChargeNewActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;

/**
 * 支出
 */
public class ChargeExpendFragment extends BaseFragment {

    /**
     * One request object lives for the whole fragment, and the selection callbacks and
     * onActivityResult fill it piece by piece, so a value chosen earlier stays in it until it is
     * replaced.
     */
    private ReqBill req = new ReqBill();

    public ChargeExpendFragment() {
        // Record type 1 is fixed here, before any input, and nothing else in this class changes
        // it; the income form sets 0 instead.
        req.setRecordType(1);
    }

    private InputLayout inputName, inputMoney, inputDesc, inputOp, inputMoneyType, inputExpendType;
    private SelectImageLayout selectImageLayout;

    /**
     * Holds the chosen payment item; it stays null until the payment menu has been used, and while
     * it is null submission stops at the payment check.
     */
    private SelectItemEntity selectItem;
    private RespDepartStaff mStaff;
    private List<SelectItemEntity> payments;
    private List<SelectItemEntity> expendTypes;
    private SelectItemEntity selectExpend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_charge_expend, null);
        inputName = (InputLayout) view.findViewById(R.id.input_name);
        inputMoney = (InputLayout) view.findViewById(R.id.input_money);
        inputMoneyType = (InputLayout) view.findViewById(R.id.expend_money_type);
        inputExpendType = (InputLayout) view.findViewById(R.id.input_expend_type);
        inputOp = (InputLayout) view.findViewById(R.id.input_staff);
        inputDesc = (InputLayout) view.findViewById(R.id.input_desc);
        selectImageLayout = (SelectImageLayout) view.findViewById(R.id.input_select_image);
        //选择操作人
        inputOp.setOnSelectCallback((layout, text) -> {
            // Request code 162 must match the check in onActivityResult, where the chosen staff
            // member is read back from the result.
            NextWriter.with(getActivity())
                    .toClass(SelectStaffActivity.class)
                    .requestCode(162)
                    .put("_input_select_staff", ChargeNewActivity.selectStaffKey)
                    .put("_key_select_staff", "1").next();
        });

        inputMoneyType.setOnSelectCallback((layout, text) -> {
            // The query runs only while the cached list is null or empty, so an empty answer makes
            // the next tap query again; a non-empty list is reused without another request.
            if (CommonUtil.isEmpty(payments)) {
                EPContextData.getInstance().queryFinancePayment(getActivity(), false, list -> {
                    payments = CommonUtil.toSelectItem(list);
                    showPayment();
                });
            } else {
                showPayment();
            }
        });

        inputExpendType.setOnSelectCallback((layout, text) -> {
            if (CommonUtil.isEmpty(expendTypes)) {
                EPContextData.getInstance().queryExpenditure(getActivity(), false, list -> {
                    expendTypes = CommonUtil.toSelectItem(list);
                    showExpendType();
                });
            } else {
                showExpendType();
            }
        });

        view.findViewById(R.id.bnt_next).setOnClickListener((View v) -> {
            String name = inputName.getContent();
            String money = inputMoney.getContent();
            String desc = inputDesc.getContent();
            // Checks run in a fixed order: name, amount, payment method, expense type, then staff.
            // The first failure shows its toast and returns without touching the request.
            if (StringUtils.isEmpty(name)) {
                ToastUtil.showText("请输入项目名称");
                return;
            }
            if (StringUtils.isEmpty(money)) {
                ToastUtil.showText("请输入项目金额");
                return;
            }

            if (selectItem == null) {
                ToastUtil.showText("请选择付款方式");
                return;
            }
            if (selectExpend == null) {
                ToastUtil.showText("请选择支出类型");
                return;
            }
            if (mStaff == null) {
                ToastUtil.showText("请选择员工");
                return;
            }
            // Only now are the typed values copied into the request; the selected ids were stored
            // earlier by the menu callbacks and by the staff result.
            req.setProjectName(name);
            req.setMoney(CommonUtil.strToFloat(money));
            req.setRemarks(desc);
            List<String> images = selectImageLayout.getPaths();
            // The request goes out together with the local image paths from the image layout; its
            // data callback reports success and opens the history screen.
            EPApiBill.newBill(req, images).setTaskListener(EPSyncListener.create(getActivity())).setDataCallback(result -> {
                ToastUtil.showText("提交成功");
                NextWriter.with(getActivity())
                        .toClass(ChargeHistoryActivity.class).next();
            }).execute();
        });
        return view;
    }

    private void showPayment() {
        if (CommonUtil.isEmpty(payments)) {
            ToastUtil.showText("没有可选项");
            return;
        }
        // Picking an item records it in selectItem, which the submit check reads, shows its name
        // in the field, and writes its value, parsed as an int, into the request's expenditure pay
        // type.
        DialogUtil.createBottomMenu(getActivity(), payments, selectItem -> {
            this.selectItem = selectItem;
            inputMoneyType.setContent(selectItem.getName());
            req.setExpenditurePayType(CommonUtil.strToInt(selectItem.getValue()));
        }).show();
    }

    private void showExpendType() {
        if (CommonUtil.isEmpty(expendTypes)) {
            ToastUtil.showText("没有可选项");
            return;
        }
        // The chosen expense type is kept in selectExpend for the submit check, and its value,
        // parsed as an int, becomes the request's income-expenditure type.
        DialogUtil.createBottomMenu(getActivity(), expendTypes, selectExpend -> {
            this.selectExpend = selectExpend;
            inputExpendType.setContent(selectExpend.getName());
            req.setIncomeExpenditureType(CommonUtil.strToInt(selectExpend.getValue()));
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Staff results are read only for request code 162 with non-null data; the object comes
        // from the "_obj" entry of the returned intent.
        if (requestCode == 162 && data != null) {
            RespDepartStaff staff = (RespDepartStaff) AppBundleUtil.attach(data).findObject("_obj");
            // A result without a "_obj" entry leaves the field and the request's staff unchanged,
            // and mStaff keeps the previous choice.
            if (staff != null) {
                mStaff = staff;
                inputOp.setContent(mStaff != null ? mStaff.getName() : "");
                req.setOperationStaffId(mStaff.getId());
                req.setOperationStaffName(mStaff.getName());
            }
        } else if (requestCode == 90) {
            ArrayList<String> list = ImageUtil.readPaths(data);
            selectImageLayout.addImage(list);
        }
    }
}
