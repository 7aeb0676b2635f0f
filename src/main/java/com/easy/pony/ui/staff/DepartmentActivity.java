/*
 * Shows the department list and lets the user add or delete departments. The inner adapter fetches
 * the list with EPApiDepartment.queryDepartments and hands the result to updateData. Adding and
 * deleting each go through a dialog and call the matching API. On success they update the adapter
 * and reset the EPContextData singleton. The adapter is built in onCreate and is driven again from
 * onResume.
 */
package com.easy.pony.ui.staff;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiDepartment;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithNewActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.DepartmentEntity;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.List;

import org.zalvoria.lib.rxjava.TransferObject;

public class DepartmentActivity extends BaseWithNewActivity {

    private PullRefreshView refreshView;
    private DepartmentAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_staff_department);
        setBaseTitle("部门管理");
        setAddText("新增部门");

        refreshView = findViewById(R.id.pull_view);

        // The adapter must exist before any API callback runs, because addDepartment and
        // removeDepartment both use mAdapter without a null check.
        mAdapter = new DepartmentAdapter();
        refreshView.setRecyclerAdapter(mAdapter);
    }

    @Override
    public void addClick() {
        addDepartment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded on every resume, so the adapter's own resume handling runs each time the
        // screen comes back to the front.
        mAdapter.onResume();
    }

    private void addDepartment() {
        DialogUtil.createInputNameDialog(mActivity,"添加新部门",
                "请输入部门名称")
                .setOnInputNameCallback(result -> {

            // The typed name goes to the API unchanged, and the list changes only in the data
            // callback, after the request succeeds.
            EPApiDepartment.addDepartments(result)
                    .setTaskListener(new EPErrorListener(mActivity))
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(res->{

                        // A full reload rather than a local insert, so the new row comes from
                        // queryDepartments like every other row, carrying the id that a later
                        // delete uses.
                        mAdapter.onReload();
                        EPContextData.getInstance().reset();
                    }).execute();
        }).show();
    }

    private void removeDepartment(DepartmentEntity entity) {
        DialogUtil.createWarningDialog(mActivity,"警告!","确认要删除该部门?")
                .setOnWarningCallback(()->{

            EPApiDepartment.removeDepartment(entity.getId())
                    .setTaskListener(new EPErrorListener(mActivity))
                    .setDataCallback(res->{

                        // Delete updates the list locally by dropping the bound entity instead of
                        // reloading. Like the add path, it then resets EPContextData.
                        mAdapter.remove(entity);
                        EPContextData.getInstance().reset();
                    }).execute();
        }).show();
    }

    private class DepartmentAdapter extends BaseRecyclerAdapter<DepartmentEntity>{

        @Override
        public boolean queryData() {

            EPApiDepartment.queryDepartments()
                    .setTaskListener( new EPErrorListener(mActivity){
                        @Override
                        public void onError(TransferObject result) {
                            super.onError(result);
                            // On a failed query the base listener handles the error first, and
                            // then the adapter is cleared through resetAll.
                            resetAll();
                        }
                    })
                    .setDataCallback(res->updateData((List<DepartmentEntity>) res))
                    .execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            DepartmentEntity entity = getItem(position);
            TextView itemName = (TextView) holder.findView(R.id.item_name);
            ImageView btnDelete = (ImageView) holder.findView(R.id.bnt_delete);
            itemName.setText(entity.getDepartmentName());
            // Each bind sets a fresh listener that captures this row's entity, so a recycled view
            // deletes the department it now shows.
            btnDelete.setOnClickListener(v-> removeDepartment(entity));
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_deparment;
        }
    }
}
