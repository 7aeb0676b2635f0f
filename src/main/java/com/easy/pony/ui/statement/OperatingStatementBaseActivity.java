/*
 * Shows one period's business summary: onCreate reads a time code and a day type passed to the
 * screen, titles the page from them and sends one statement request, and loadInfo fills the screen
 * from the reply. The reply drives three parts in turn: three money totals, a list of rows built
 * from a four-column layout, and a pie chart of revenue shares. The view fields are bound in
 * onCreate before the request starts, because loadInfo writes straight into them.
 */
package com.easy.pony.ui.statement;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiStatement;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespBusinessDetailInfo;
import com.easy.pony.model.resp.RespBusinessRevenueInfo;
import com.easy.pony.model.resp.RespBusinessTypeInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.teaanddogdog.mpandroidchartutil.PieChartFixCover;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

public class OperatingStatementBaseActivity extends BaseWithBackActivity {

    private TextView totalTv, costTv, grossProfitTv;
    private LinearLayout itemsLayout;
    private PieChartFixCover pieChart;
    /**
     * Both values are read from the launch extras in onCreate and passed unchanged to
     * queryBusinessDetailInfo.
     */
    private long timeCode;
    private int dayType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_statement_operating_base);
        timeCode = mReader.readLong("_time_code");
        dayType = mReader.readInt("_day_type");
        // dayType 0 formats the title with toTimeStr and any other value with toTimeStr2, then a
        // fixed suffix is appended.
        String titleTxt = dayType == 0 ? DateUtil.toTimeStr(timeCode) : DateUtil.toTimeStr2(timeCode);
        titleTxt += "营业";
        setBaseTitle(titleTxt);
        totalTv = (TextView) findViewById(R.id.total_price);
        costTv = (TextView) findViewById(R.id.cost_price);
        grossProfitTv = (TextView) findViewById(R.id.gross_profit_price);
        itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        pieChart = (PieChartFixCover) findViewById(R.id.pie_chart);
        // EPSyncListener ties the request's progress and errors to this activity, and loadInfo
        // receives the decoded RespBusinessDetailInfo.
        EPApiStatement.queryBusinessDetailInfo(timeCode, dayType).setTaskListener(
                EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespBusinessDetailInfo>) this::loadInfo)
                .execute();
    }

    private void loadInfo(RespBusinessDetailInfo info) {
        // Each total goes through CommonUtil.big2 and gets a currency suffix; the rows below use
        // big2 without the suffix.
        totalTv.setText(CommonUtil.big2(info.getBusinessSales()) + "元");
        costTv.setText(CommonUtil.big2(info.getCost()) + "元");
        grossProfitTv.setText(CommonUtil.big2(info.getGrossProfit()) + "元");
        // one row per revenue type, each preceded by a divider line
        List<RespBusinessTypeInfo> businessTypeInfoResDto = info.getBusinessTypeInfoResDto();
        if (!CommonUtil.isEmpty(businessTypeInfoResDto)) {
            for (int i = 0; i < businessTypeInfoResDto.size(); i++) {
                RespBusinessTypeInfo item = businessTypeInfoResDto.get(i);
                // The row is inflated with a null parent, so the attributes on its root layout are
                // not applied and addView below gives it the default params of itemsLayout.
                View base = mInflater.inflate(R.layout.view_business_4_layout, null);
                TextView t1 = (TextView) base.findViewById(R.id.tv_1);
                TextView t2 = (TextView) base.findViewById(R.id.tv_2);
                TextView t3 = (TextView) base.findViewById(R.id.tv_3);
                TextView t4 = (TextView) base.findViewById(R.id.tv_4);
                t1.setText(item.getRevenueTypeName());
                t2.setText(item.getClassificationName());
                t3.setText(CommonUtil.big2(item.getIncome()));
                t4.setText(CommonUtil.big2(item.getGrossProfit()));

                View line = createLine();
                // The divider is a full-width strip 1 pixel high; because it is added before each
                // row, the first row also gets a line above it and none follows the last.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Rows are appended to whatever itemsLayout already holds; a null or empty list
                // adds nothing.
                itemsLayout.addView(line, llp);
                itemsLayout.addView(base);
            }
        }
        // revenue share pie chart
        List<RespBusinessRevenueInfo> revenueProportionInfoResDto = info.getRevenueProportionInfoResDto();
        // When the revenue list is null or empty the chart is not touched.
        if (!CommonUtil.isEmpty(revenueProportionInfoResDto)) {
            List<PieEntry> entries = new ArrayList<>();
            for (RespBusinessRevenueInfo item : revenueProportionInfoResDto) {
                // Each slice's value is the proportion from the reply and its label the revenue
                // type name; slice sizes are relative to their sum, so values 30 and 10 draw a 75%
                // and a 25% slice.
                entries.add(new PieEntry(item.getProportion(), item.getRevenueTypeName()));
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setValueTextColor(Color.parseColor("#323232"));
            // Four slice colours; the chart reuses them in turn, so a fifth slice gets the first
            // colour again.
            dataSet.setColors(Arrays.asList(
                    Color.parseColor("#FFD03D"),
                    Color.parseColor("#3AD886"),
                    Color.parseColor("#FF6B52"),
                    Color.parseColor("#FFA14F")
            ));
            // Value and label are both drawn outside the slice and joined to it by a line in the
            // colour set below.
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueLineColor(Color.parseColor("#666666"));
            dataSet.setSliceSpace(2f);
            // The 2-unit gap between slices is dropped by the chart when a slice is too small for
            // it.
            dataSet.setAutomaticallyDisableSliceSpacing(true);
            PieData pieData = new PieData(dataSet);
            pieData.setDrawValues(true);
            // PercentFormatter adds a percent sign to the value; the chart's percent mode is not
            // turned on here, so the proportion is printed as received rather than recomputed from
            // the slice share.
            pieData.setValueFormatter(new PercentFormatter());
            pieData.setValueTextSize(14f);
            // An empty description text keeps the chart's description label blank.
            Description description = new Description();
            description.setText("");
            pieChart.setData(pieData);
            pieChart.setDescription(description);
            pieChart.setHoleRadius(44f);
            pieChart.setEntryLabelColor(Color.parseColor("#323232"));
            pieChart.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);
            // Radius 0 removes the translucent ring the chart draws around the hole.
            pieChart.setTransparentCircleRadius(0);
            pieChart.setRotationEnabled(true);
            pieChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            pieChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            pieChart.getLegend().setDrawInside(false);
            pieChart.getLegend().setEnabled(true);
            pieChart.setExtraTopOffset(8);
            pieChart.setExtraBottomOffset(8);

            // Redraws the chart so the new data and all the styling above show.
            pieChart.invalidate();
        }

    }
}
