/*
 * Shows one bill record, passed in under the "_bean" key, as read-only rows. A record type of 0 is
 * treated as income and any other value as expense, which changes the row labels and which rows
 * are filled. The income or expense type and the payment method arrive later from EPContextData
 * option lists, matched against the record's numeric ids. Voucher pictures are shown without
 * editing, or the image area is hidden when there are none.
 */
package com.easy.pony.ui.finance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.resp.RespBillInfo;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

/**
 * 账单详情
 */
public class ChargeDetailActivity extends BaseWithBackActivity {

    /**
     * Filled from the reader in onCreate; every row and both option lookups read from it.
     */
    RespBillInfo info;

    InputLayout billType;
    InputLayout projectName;
    InputLayout projectPrice;
    InputLayout paymentType;
    InputLayout expenseType;
    InputLayout staffName;
    InputLayout billDesc;

    SelectImageLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_charge_detail);

        setBaseTitle("账单详情");

        info = (RespBillInfo) mReader.readObject("_bean");
        // Without a record the screen shows only the toast and returns, so no view is bound and
        // every row keeps its layout defaults.
        if (info == null) {
            showToast("数据错误");
            return;
        }

        billType = findViewById(R.id.bill_type);
        projectName = findViewById(R.id.bill_project_name);
        projectPrice = findViewById(R.id.bill_project_price);
        paymentType = findViewById(R.id.bill_payment_type);
        expenseType = findViewById(R.id.bill_expense_type);
        staffName = findViewById(R.id.bill_staff_name);
        billDesc = findViewById(R.id.bill_desc);
        imageLayout = findViewById(R.id.input_select_image);

        billType.setContentColor(Color.parseColor("#FF8F2C"));
        // Only 0 means income; values such as 1 or 2 are all shown as expense.
        billType.setContent(info.getRecordType() == 0 ? "收入" : "支出");
        projectName.setContent(info.getProjectName());
        // The raw money value goes between the yuan sign and 元, so a money of 12.5 reads "￥12.5元".
        projectPrice.setContent("￥" + info.getMoney() + "元");
        staffName.setContent(info.getOperationStaffName());

        // For income, the expenseType row is relabelled to show the collection method instead.
        if (info.getRecordType() == 0) {
            expenseType.setLabel("收款方式");
            imageLayout.setLabel("收款凭证");
            EPContextData.getInstance().queryFinancePayment(mActivity, false, list -> {
                if (list == null) return;
                // Option values are strings, so the numeric id is turned into text first; type 3
                // matches the option whose value is "3". The loop does not stop at a match, so the
                // last option with an equal value sets the text.
                String typeId = String.valueOf(info.getIncomeExpenditureType());
                for (OrderOptionEntity oo: list) {
                    if (oo.getValue().equals(typeId)) {
                        expenseType.setContent(oo.getName());
                    }
                }
            });
        } else {
            // The payment row is made visible only for expenses; for income it keeps its
            // visibility from the layout.
            findViewById(R.id.bill_payment_type_layout).setVisibility(View.VISIBLE);
            expenseType.setLabel("支出类型");
            imageLayout.setLabel("支出凭证");

            // The two lookups are independent and each fills its own row, so the order in which
            // they return does not matter.
            EPContextData.getInstance().queryExpenditure(mActivity, false, list -> {
                if (list == null) return;
                String typeId = String.valueOf(info.getIncomeExpenditureType());
                for (OrderOptionEntity oo: list) {
                    if (oo.getValue().equals(typeId)) {
                        expenseType.setContent(oo.getName());
                    }
                }
            });
            EPContextData.getInstance().queryFinancePayment(mActivity, false, list -> {
                if (list == null) return;
                // The payment method uses getExpenditurePayType, not the income or expense type id
                // used by the lookup above.
                String typeId = String.valueOf(info.getExpenditurePayType());
                for (OrderOptionEntity oo: list) {
                    if (oo.getValue().equals(typeId)) {
                        paymentType.setContent(oo.getName());
                    }
                }
            });
        }

        billDesc.setContent(info.getRemarks());

        // Turns off editing so the voucher pictures can only be viewed.
        imageLayout.setEditMode(false);

        // 添加图片
        if (CommonUtil.isEmpty(info.getVoucherPictures())) {
            imageLayout.setVisibility(View.GONE);
        } else {
            // The stored voucher value is passed through AliYunUploader.wrappingImages before the
            // layout receives it.
            imageLayout.addImage(AliYunUploader.wrappingImages(info.getVoucherPictures()));
        }
    }

}
