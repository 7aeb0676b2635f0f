/*
 * Shows the finance detail for one period chosen on the overview screen. onCreate reads the time
 * code and period type passed as extras, shows the period in the title and sends one request.
 * loadInfo then fills three totals and four lists. Each list row is inflated from a three- or
 * four-column layout and placed after a one-pixel divider in its own container.
 */
package com.easy.pony.ui.statement;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiStatement;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespBusinessAdvanceCashInfo;
import com.easy.pony.model.resp.RespBusinessAdvanceCostInfo;
import com.easy.pony.model.resp.RespBusinessAdvanceGrossInfo;
import com.easy.pony.model.resp.RespBusinessAdvanceInfo;
import com.easy.pony.model.resp.RespBusinessAdvanceSaleInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;

import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

public class OperatingStatementAdvanceActivity extends BaseWithBackActivity
{
    private TextView totalTv;

    private TextView costTv;

    private TextView grossProfitTv;

    private LinearLayout items1Layout;

    private LinearLayout items2Layout;

    private LinearLayout items3Layout;

    private LinearLayout items4Layout;

    /**
     * Time code and period type from the extras. A dayType of 0 is formatted as a day, and any
     * other value as a month.
     */
    private long timeCode;

    private int dayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_statement_operating_advance);

        // The keys must match the ones written by NextWriter in OperatingStatementActivity.
        this.timeCode = mReader.readLong("_time_code");
        dayType = mReader.readInt("_day_type");
        // Builds the title prefix: day periods go through toTimeStr, others through toTimeStr2,
        // and 财务 is appended.
        String timeStr = dayType == 0 ? DateUtil.toTimeStr(timeCode) : DateUtil.toTimeStr2(timeCode);
        setBaseTitle(timeStr + "财务");

        totalTv = findViewById(R.id.total_price);
        costTv = findViewById(R.id.cost_price);
        grossProfitTv = findViewById(R.id.gross_profit_price);
        items1Layout = findViewById(R.id.items_1_layout);
        items2Layout = findViewById(R.id.items_2_layout);
        items3Layout = findViewById(R.id.items_3_layout);
        items4Layout = findViewById(R.id.items_4_layout);

        // Sends one request per screen instance. loadInfo only appends rows and never clears the
        // containers, so it relies on running once.
        EPApiStatement.queryBusinessAdvanceInfo(timeCode, dayType)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback((DataCallback<RespBusinessAdvanceInfo>) this::loadInfo)
            .execute();
    }

    /**
     * Each of the three totals is formatted by big2, with 元 appended.
     */
    private void loadInfo(RespBusinessAdvanceInfo info) {
        // 营业收入总额
        totalTv.setText(CommonUtil.big2(info.getBusinessSales()) + "元");
        // 营业成本
        costTv.setText(CommonUtil.big2(info.getCost()) + "元");
        // 整体毛利
        grossProfitTv.setText(CommonUtil.big2(info.getGrossProfit()) + "元");


        // Cash rows use the four-column layout: type name, income, expenditure and difference, all
        // formatted by big2. An empty list adds no rows to the section.
        List<RespBusinessAdvanceCashInfo> cashInInfoResDtos = info.getCashInInfoResDtos();
        if (!CommonUtil.isEmpty(cashInInfoResDtos)) {
            for (int i = 0; i < cashInInfoResDtos.size(); i++) {
                RespBusinessAdvanceCashInfo respBusinessCashInInfo = cashInInfoResDtos.get(i);
                View view = mInflater.inflate(R.layout.view_business_4_layout, null);
                TextView tv1 = view.findViewById(R.id.tv_1);
                TextView tv2 = view.findViewById(R.id.tv_2);
                TextView tv3 = view.findViewById(R.id.tv_3);
                TextView tv4 = view.findViewById(R.id.tv_4);

                tv1.setText(respBusinessCashInInfo.getCashInTypeName());
                tv2.setText(CommonUtil.big2(respBusinessCashInInfo.getIncome()));
                tv3.setText(CommonUtil.big2((respBusinessCashInInfo.getExpenditure())));
                tv4.setText(CommonUtil.big2((respBusinessCashInInfo.getDifference())));

                // A divider goes before every row, the first included. Its height of 1 is passed
                // as raw pixels in the layout params.
                View line = createLine();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                items1Layout.addView(line, lp);

                // Adding the row after its divider makes the container alternate divider, row,
                // divider, row.
                items1Layout.addView(view);
            }
        }

        // 毛利分类
        List<RespBusinessAdvanceGrossInfo> grossProfitInfoResDtos = info.getGrossProfitInfoResDtos();
        // Gross-profit rows show the type name, the amount formatted by big2 and the frequency
        // count as plain text.
        if (!CommonUtil.isEmpty(grossProfitInfoResDtos)) {
            for (int i = 0; i < grossProfitInfoResDtos.size(); i++) {
                RespBusinessAdvanceGrossInfo respBusinessSalesInfo = grossProfitInfoResDtos.get(i);
                View view = mInflater.inflate(R.layout.view_business_3_layout, null);
                TextView tv1 = view.findViewById(R.id.tv_1);
                TextView tv2 = view.findViewById(R.id.tv_2);
                TextView tv3 = view.findViewById(R.id.tv_3);
                tv1.setText(respBusinessSalesInfo.getGrossProfitTypeName());
                tv2.setText(CommonUtil.big2(respBusinessSalesInfo.getMoney()));
                tv3.setText(String.valueOf(respBusinessSalesInfo.getFrequency()));


                View line = createLine();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                items2Layout.addView(line, lp);
                items2Layout.addView(view);
            }
        }

        // 公司成本
        List<RespBusinessAdvanceCostInfo> costInfoResDtos = info.getCostInfoResDtos();
        // Cost rows print the amount with String.valueOf rather than big2, so the text follows the
        // getter type's default string form. The count comes from getOrderNumber.
        if (!CommonUtil.isEmpty(costInfoResDtos)) {
            for (int i = 0; i < costInfoResDtos.size(); i++) {
                RespBusinessAdvanceCostInfo respBusinessTopUpInfo = costInfoResDtos.get(i);
                View view = mInflater.inflate(R.layout.view_business_3_layout, null);
                TextView tv1 = view.findViewById(R.id.tv_1);
                TextView tv2 = view.findViewById(R.id.tv_2);
                TextView tv3 = view.findViewById(R.id.tv_3);
                tv1.setText(respBusinessTopUpInfo.getCostTypeName());
                tv2.setText(String.valueOf(respBusinessTopUpInfo.getMoney()));
                tv3.setText(String.valueOf(respBusinessTopUpInfo.getOrderNumber()));


                View line = createLine();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                items3Layout.addView(line, lp);

                items3Layout.addView(view);
            }
        }

        // 营业收入
        List<RespBusinessAdvanceSaleInfo> businessSalesInfoResDtos = info.getBusinessSalesInfoResDtos();
        // Sales rows follow the cost-row pattern: type name, amount through String.valueOf and
        // order count.
        if (!CommonUtil.isEmpty(businessSalesInfoResDtos)) {
            for (int i = 0; i < businessSalesInfoResDtos.size(); i++) {
                RespBusinessAdvanceSaleInfo respBusinessProductInfo = businessSalesInfoResDtos.get(i);
                View view = mInflater.inflate(R.layout.view_business_3_layout, null);
                TextView tv1 = view.findViewById(R.id.tv_1);
                TextView tv2 = view.findViewById(R.id.tv_2);
                TextView tv3 = view.findViewById(R.id.tv_3);
                tv1.setText(respBusinessProductInfo.getBusinessSalesTypeName());
                tv2.setText(String.valueOf(respBusinessProductInfo.getMoney()));
                tv3.setText(String.valueOf(respBusinessProductInfo.getOrderNumber()));
                View line = createLine();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                items4Layout.addView(line, lp);

                items4Layout.addView(view);
            }
        }


    }
}
