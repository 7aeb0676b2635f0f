/*
 * Edits one check item's issue details: photos, remarks, and the selected problem and proposal
 * values. The item arrives through AppMemoryShared under "_check_car_item" and is edited in place.
 * onCreate copies its problem and proposal lists into working lists, and the option rows toggle
 * values in those lists. commit writes everything back to the same object and returns RESULT_OK.
 * RepairUtil.getCheckRepair maps the item's content name to option ids; each id is loaded through
 * queryOrderOption, rendered, and cached with RepairUtil.putRepairItems.
 */
package com.easy.pony.ui.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.req.ReqCheckCarItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.RepairUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.CheckCarIssueLayout;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppMemoryShared;

public class CheckCarIssueActivity extends BaseWithBackActivity {

    /**
     * 问题说明
     */
    private TextView mIssueLabel;

    /**
     * 图片容器
     */
    private SelectImageLayout mIssueImage;

    /**
     * 检查问题
     */
    private LinearLayout mIssueLayout;

    /**
     * 车主建议容器
     */
    private LinearLayout mCarSuggestLayout;

    /**
     * 建议
     */
    private LinearLayout mSuggestLayout;

    /**
     * 车辆问题
     */
    private LinearLayout mProblemLayout;

    /**
     * 检车备注容器
     */
    private InputLayout mCheckDesc;

    /**
     * 储存子项
     */
    private List<View> mViews = new ArrayList<>();

    /**
     * 问题
     */
    private List<String> problem = new ArrayList<>();

    /**
     * 建议
     */
    private List<String> proposal = new ArrayList<>();

    /**
     * 检查项
     */
    private ReqCheckCarItem checkItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_car_issue);
        setBaseTitle("问题说明");

        String parentName = (String) mReader.readObject("_parent_name");
        // The item comes from shared memory rather than the intent, so the caller must store it
        // there before starting this screen.
        checkItem = (ReqCheckCarItem) AppMemoryShared.findObject("_check_car_item");
        if (checkItem == null) {
            showToast("数据错误");
            finish();
            return;
        }
        String[] ids = RepairUtil.getCheckRepair(checkItem.getContentName());

        mIssueLabel = findViewById(R.id.issue_label);
        mIssueImage = findViewById(R.id.issue_select_image);
        mIssueLayout = findViewById(R.id.car_issue_layout);
        mSuggestLayout = findViewById(R.id.suggest_layout);
        mCarSuggestLayout = findViewById(R.id.car_suggest_layout);
        mProblemLayout = findViewById(R.id.problem_layout);
        mCheckDesc = findViewById(R.id.check_desc);

        if (!CommonUtil.isEmpty(checkItem.getOriginalImages())) {
            mIssueImage.addImage(checkItem.getOriginalImages());
        }
        // These are separate lists, so leaving without confirming keeps the item's problem and
        // proposal lists unchanged.
        problem.addAll(checkItem.getProblem());
        proposal.addAll(checkItem.getProposal());
        mIssueLabel.setText(parentName + " - " + checkItem.getContentName());
        mCheckDesc.setContent(checkItem.getRemarks());

        // With null ids, both option sections are hidden. With two ids, ids[0] fills the problem
        // rows (type 1) and ids[1] fills the suggestion rows (type 2). Otherwise only ids[0] is
        // loaded, as suggestions, and the problem section is hidden.
        if (ids == null) {
            mSuggestLayout.setVisibility(View.GONE);
            mProblemLayout.setVisibility(View.GONE);
        } else if (ids.length == 2) {
            // The two requests run independently, and each callback fills only its own container.
            EPApiCommon.queryOrderOption(ids[0])
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<List<OrderOptionEntity>>) data -> {
                        loadOption(mIssueLayout, 1, data);
                        RepairUtil.putRepairItems(ids[0], data);
                    }).execute();
            EPApiCommon.queryOrderOption(ids[1])
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<List<OrderOptionEntity>>) data -> {
                        loadOption(mCarSuggestLayout, 2, data);
                        RepairUtil.putRepairItems(ids[1], data);
                    }).execute();
        } else {
            mProblemLayout.setVisibility(View.GONE);
            EPApiCommon.queryOrderOption(ids[0])
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<List<OrderOptionEntity>>) data -> {
                        loadOption(mCarSuggestLayout, 2, data);
                        RepairUtil.putRepairItems(ids[0], data);
                    }).execute();
        }

        findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
            commit();
        });
    }

    /**
     * type 1 rows toggle values in problem; any other type toggles values in proposal.
     */
    private void loadOption(LinearLayout view, final int type, List<OrderOptionEntity> result) {
        if (CommonUtil.isEmpty(result)) {
            return;
        }

        final int padding = ResourceUtil.getDimension(R.dimen.dp_12);
        for (int i = 0; i < result.size(); i++) {
            final OrderOptionEntity item = result.get(i);
            final String value = item.getValue();
            // Unlike the detail screen, a divider is added before every row, so n options produce
            // n dividers.
            View line = new View(mActivity);
            line.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            param.rightMargin = param.leftMargin = padding;
            view.addView(line, param);
            CheckCarIssueLayout itemView = new CheckCarIssueLayout(mActivity);
            itemView.setLabel(item.getName());
            // The callback ignores isChecked and flips the value's membership in the list. A value
            // already present is removed; an absent one is added. For example, tapping "x" twice
            // leaves the list as it started.
            itemView.setOnCheckCarItemCallback(isChecked -> {
                if (type == 1) {
                    if (!problem.contains(value)) {
                        problem.add(value);
                    } else {
                        problem.remove(value);
                    }
                } else {
                    if (!proposal.contains(value)) {
                        proposal.add(value);
                    } else {
                        proposal.remove(value);
                    }

                }
            });
            // The initial checked state comes from the working list, so values saved earlier
            // appear ticked.
            itemView.setChecked((type == 1 ? problem : proposal).contains(value));
            view.addView(itemView);
            itemView.setTag(item);
            mViews.add(itemView);
        }
    }


    private void commit() {
        // The item's own lists are cleared and refilled, so the caller holding the same object
        // sees the edits. The result intent carries no data.
        checkItem.getOriginalImages().clear();
        checkItem.getOriginalImages().addAll(mIssueImage.getPaths());
        checkItem.setRemarks(mCheckDesc.getContent());
        checkItem.getProblem().clear();
        checkItem.getProblem().addAll(problem);
        checkItem.getProposal().clear();
        checkItem.getProposal().addAll(proposal);
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 90 is handled. Its photo paths are appended to the images already
        // shown, not swapped in for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 90:
                // 更新照片
                ArrayList<String> paths = ImageUtil.readPaths(data);
                mIssueImage.addImage(paths);
                break;
        }
    }
}
