/*
 * Lets the user pick one part category from a two-level list and returns it to the caller.
 * onCreate loads the system part groups through EPContextData, and loadOptions adds one
 * collapsible header per group. Expanding a header fetches that group's items with queryOptionItem
 * and rebuilds them in loadSubView. Tapping an item finishes the screen with RESULT_OK and the
 * item under "_obj".
 */
package com.easy.pony.ui.repertory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.List;

public class SelectPartGroupActivity extends BaseWithBackActivity {
    private LayoutInflater mInflater;
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_part_select_group);
        setBaseTitle("选择商品分类");

        mInflater = getLayoutInflater();
        mLayout = (LinearLayout) findViewById(R.id.layout);
        EPContextData.getInstance().querySystemPartGroup(mActivity, this::loadOptions);
    }

    private void loadOptions(List<OrderOptionEntity> dataList) {
        // If there are no groups, nothing is added and the screen stays empty.
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }

        int padding = ResourceUtil.getDimension(R.dimen.dp_16);
        for (int i = 0; i < dataList.size(); i++) {
            final OrderOptionEntity itemData = dataList.get(i);

            // Inflated without a parent, so the root's XML layout params are dropped; the params
            // built below supply the width and margins instead.
            View view = mInflater.inflate(R.layout.view_part_sys_group, null);
            TextView groupText = (TextView) view.findViewById(R.id.group_name);
            LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
            groupText.setText(itemData.getName());
            groupText.setOnClickListener(v -> {
                // Collapsing only hides the items, while expanding always queries them again.
                if (groupLayout.getVisibility() == View.VISIBLE) {
                    groupLayout.setVisibility(View.GONE);
                    groupText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_part_group_down, 0);

                } else {
                    groupLayout.setVisibility(View.VISIBLE);
                    groupText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_part_group_up, 0);

                    queryOptionItem(groupLayout, itemData);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            params.leftMargin = padding;
            params.topMargin = ResourceUtil.getDimension(R.dimen.dp_10);
            // Only the last group gets a bottom margin. With three groups, the bottom margins are
            // 0, 0 and dp_16.
            params.bottomMargin = i == dataList.size() - 1 ? padding : 0;
            mLayout.addView(view, params);
        }
    }

    private void queryOptionItem(LinearLayout layout, OrderOptionEntity itemData) {
        EPContextData.getInstance().querySystemPartGroupItem(mActivity, itemData, dataList -> {
            loadSubView(layout, itemData, dataList);
        });
    }

    private void loadSubView(LinearLayout layout, OrderOptionEntity parent, List<OrderOptionItemEntity> dataList) {
        // Removes the rows from any earlier expansion so that opening the group again does not
        // duplicate them.
        layout.removeAllViews();

        int itemHeight = ResourceUtil.getDimension(R.dimen.dp_48);
        for (final OrderOptionItemEntity item : dataList) {
            // Stamps the group's name on each item before it can be returned, so the caller
            // receives both.
            item.setParentCodeName(parent.getName());

            TextView tvItem = (TextView) mInflater.inflate(R.layout.item_part_group, null);
            tvItem.setText(item.getName());

            View divideView = new View(mActivity);
            divideView.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));

            // The divider is 2 raw pixels tall, not dp. One is placed above every row, including
            // the first, which separates the first row from the header.
            layout.addView(divideView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            layout.addView(tvItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

            tvItem.setOnClickListener(v -> {
                Intent intent = new Intent();
                // The chosen item itself is the result.
                intent.putExtra("_obj", item);
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
        }
    }
}
