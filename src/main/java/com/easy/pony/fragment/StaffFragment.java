/*
 * Lists staff grouped by department in a pull-to-refresh list, for one type given at construction.
 * The inner adapter fetches staff for that type and flattens each department into rows, flagging
 * each department's first row to show its header. It then reports the row count through
 * OnNumberCallback. EventBus events trigger reloads or single removals, and tapping a row fetches
 * that person's details and opens StaffInfoActivity. Registration with EventBus happens in
 * onCreateView and is undone in onDestroy.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRoleAndUser;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespDepartInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespStaffInfo;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.staff.StaffInfoActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 员工
 */

public class StaffFragment extends BaseFragment {

    /**
     * Passed to queryStaffs and to the callback. It also decides whether online or offline refresh
     * events apply to this fragment.
     */
    private int mType;
    /**
     * Receives the type and the row count after each successful load, with 0 when the result is
     * empty.
     */
    private OnNumberCallback mCallback;
    private PullRefreshView mPullView;
    private RepertoryAdapter mAdapter;

    private EPErrorListener mListener;

    public StaffFragment(int mType, OnNumberCallback callback) {
        this.mType = mType;
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = rootView.findViewById(R.id.pull_view);
        mAdapter = new RepertoryAdapter();
        mPullView.setRecyclerAdapter(mAdapter);
        // mAdapter was assigned just above, so pull refresh is enabled.
        mPullView.setEnablePullRefresh(mAdapter != null);
        // A failed query shows an error text and resets the adapter.
        mListener = new EPErrorListener() {
            @Override
            public void onError(TransferObject tags) {
                super.onError(tags);
                showText("查询错误");
                mAdapter.resetAll();
            }
        };
        EventBus.register(this);
        return rootView;
    }

    @Subscribe
    public void subscribe(Object object) {
        // Every received object is cast to Event. For a remove event, the data must be the staff
        // id as an Integer.
        Event e = (Event) object;
        // Tag Refresh_Staff_Online reloads only type 1 and tag Refresh_Staff_Offline only type 2. Tag
        // Refresh_Staff_Update reloads any type, and Refresh_Staff_Remove removes one staff member.
        if (e.getTag() == Event.Refresh_Staff_Online) {
            if (mType == 1) {
                mAdapter.onReload();
            }
        } else if (e.getTag() == Event.Refresh_Staff_Offline) {
            if (mType == 2) {
                mAdapter.onReload();
            }
        } else if (e.getTag() == Event.Refresh_Staff_Remove) {
            mAdapter.removeStaff((Integer) e.getData());
        } else if (e.getTag() == Event.Refresh_Staff_Update) {
            mAdapter.onReload();
        }
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    private class RepertoryAdapter extends BaseRecyclerAdapter<RespDepartStaff> {

        private View.OnClickListener infoClick = (View v) -> {
            RespDepartStaff staff = (RespDepartStaff) v.getTag();
            queryStaffInfo(staff.getId());
        };

        /**
         * Removes the first row with the given id and stops the scan there. The whole list is
         * redrawn even if nothing matched.
         */
        private void removeStaff(int id) {
            List targets = mData;
            for (Object obj : targets) {
                if (((RespDepartStaff) obj).getId() == id) {
                    mData.remove(obj);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean queryData() {
            EPApiRoleAndUser.queryStaffs(mType)
                    .setTaskListener(mListener)
                    .setDataCallback((DataCallback<List>) lt -> {
                        if (CommonUtil.isEmpty(lt)) {
                            onReset();
                            mCallback.callback(mType, 0);
                            return;
                        }
                        List<RespDepartStaff> targets = new ArrayList<>();
                        for (int k = 0; k < lt.size(); k++) {
                            RespDepartInfo info = (RespDepartInfo) lt.get(k);
                            String departName = info.getDepartmentName();
                            List<RespDepartStaff> staffs = info.getStaffList();
                            // Departments with a null or empty name, or with no staff, add no
                            // rows.
                            if (departName == null || departName.equals("") || CommonUtil.isEmpty(staffs)) {
                                continue;
                            }
                            // Each staff object gets its department name, and only index 0 is
                            // flagged for the header. A department of three yields flags true,
                            // false, false.
                            for (int i = 0; i < staffs.size(); i++) {
                                RespDepartStaff s = staffs.get(i);
                                s.setDepartName(departName);
                                s.setShowDepartName(i == 0);
                                targets.add(s);
                            }
                        }
                        setData(targets);
                        // The reported count is the number of rows kept after skipped departments
                        // are left out.
                        mCallback.callback(mType, targets.size());
                    }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespDepartStaff staff = getItem(position);
            TextView group_label = (TextView) holder.findView(R.id.group_label);
            TextView staff_name = (TextView) holder.findView(R.id.staff_name);
            UltraImageView staff_icon = (UltraImageView) holder.findView(R.id.staff_icon);
            TextView staff_job = (TextView) holder.findView(R.id.staff_job);
            TextView staff_phone = (TextView) holder.findView(R.id.staff_phone);

            // Because of the flag, the department label appears once, above that department's
            // first row.
            if (staff.isShowDepartName()) {
                group_label.setText(staff.getDepartName());
                group_label.setVisibility(View.VISIBLE);
            } else {
                group_label.setVisibility(View.GONE);
            }
            ImageUtil.displayCornersHeader(staff_icon, staff.getHeadPortrait(), "ls");
            staff_name.setText(staff.getName());
            staff_job.setText(staff.getPostName());
            staff_phone.setText(staff.getTelephone());
            holder.itemView.setTag(staff);
            holder.itemView.setOnClickListener(infoClick);
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_staff_online;
        }

        /**
         * Uses a sync listener bound to this fragment's context and passes the result to
         * StaffInfoActivity under the key "_obj".
         */
        private void queryStaffInfo(int staffId) {
            EPApiRoleAndUser.queryStaffInfo(staffId)
                    .setTaskListener(EPSyncListener.create(StaffFragment.this.getContext()))
                    .setDataCallback((DataCallback<RespStaffInfo>) respStaffInfo ->
                            NextWriter.with(StaffFragment.this.getContext()).toClass(StaffInfoActivity.class).put("_obj", respStaffInfo).next()).execute();
        }
    }
}
