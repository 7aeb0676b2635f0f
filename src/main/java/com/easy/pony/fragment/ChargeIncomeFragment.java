/*
 * Builds the income form: the user types a name, an amount and remarks, chooses a payment method
 * from a bottom menu, picks an operating staff member in another screen, and may attach images.
 * Selections write into one shared ReqBill as they are made, while typed values are copied in only
 * after the submit button's checks pass. The payment list is fetched on first use and then cached,
 * and the staff and image choices come back through onActivityResult. When the submit request
 * returns its data, the charge history screen opens.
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
 * 收入
 */
public class ChargeIncomeFragment extends BaseFragment {

    /**
     * The same request object serves every submission from this fragment, so selected values carry
     * over between attempts.
     */
    private ReqBill req = new ReqBill();

    public ChargeIncomeFragment() {
        // Record type 0 is set at construction and stays for the fragment's whole life.
        req.setRecordType(0);
    }

    private InputLayout inputName, inputMoney, inputDesc, inputOp, inputMoneyType;
    private SelectImageLayout selectImageLayout;

    private SelectItemEntity selectItem;
    private RespDepartStaff mStaff;
    private List<SelectItemEntity> payments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_charge_income, null);
        inputName = (InputLayout) view.findViewById(R.id.input_name);
        inputMoney = (InputLayout) view.findViewById(R.id.input_money);
        inputMoneyType = (InputLayout) view.findViewById(R.id.input_money_type);
        inputOp = (InputLayout) view.findViewById(R.id.input_op);
        inputDesc = (InputLayout) view.findViewById(R.id.input_desc);
        selectImageLayout = (SelectImageLayout) view.findViewById(R.id.input_select_image);

        inputMoneyType.setOnSelectCallback((layout, text) -> {
            // The query runs only while the cached list is null or empty; after a non-empty
            // result, later taps reuse it without another request.
            if (CommonUtil.isEmpty(payments)) {
                EPContextData.getInstance().queryFinancePayment(getActivity(), false, list -> {
                    payments = CommonUtil.toSelectItem(list);
                    showPayment();
                });
            } else {
                showPayment();
            }
        });
        //选择操作人
        inputOp.setOnSelectCallback((layout, text) -> {
            // Request code 162 ties this launch to the staff branch in onActivityResult.
            NextWriter.with(getActivity())
                    .toClass(SelectStaffActivity.class)
                    .requestCode(162)
                    .put("_input_select_staff", ChargeNewActivity.selectStaffKey)
                    .put("_key_select_staff", "1").next();
        });

        view.findViewById(R.id.bnt_next).setOnClickListener((View v) -> {
            String name = inputName.getContent();
            String money = inputMoney.getContent();
            String desc = inputDesc.getContent();
            // Validation checks name, amount, payment method and staff in that order, stopping
            // with a toast at the first gap; this form asks for no expense type.
            if (StringUtils.isEmpty(name)) {
                ToastUtil.showText("请输入项目名称");
                return;
            }
            if (StringUtils.isEmpty(money)) {
                ToastUtil.showText("请输入项目金额");
                return;
            }

            if (selectItem == null) {
                ToastUtil.showText("请选择收款方式");
                return;
            }
            if (mStaff == null) {
                ToastUtil.showText("请选择员工");
                return;
            }

            req.setProjectName(name);
            req.setMoney(CommonUtil.strToFloat(money));
            req.setRemarks(desc);
            List<String> images = selectImageLayout.getPaths();
            // The request and the selected image paths are sent together; the data callback
            // reports success and moves to the history screen.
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
        // The chosen item is kept for the submit check and shown in the field, and its value,
        // parsed as an int, is written into the request's income-expenditure type.
        DialogUtil.createBottomMenu(getActivity(), payments, selectItem -> {
            this.selectItem = selectItem;
            inputMoneyType.setContent(selectItem.getName());
            req.setIncomeExpenditureType(CommonUtil.strToInt(selectItem.getValue()));
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 162 returns the staff member picked through inputOp, read from the "_obj" entry of
        // the result.
        if (requestCode == 162) {
            RespDepartStaff staff = (RespDepartStaff) AppBundleUtil.attach(data).findObject("_obj");
            // If the result has no "_obj" entry, the shown name, request and mStaff keep their
            // old values.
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
