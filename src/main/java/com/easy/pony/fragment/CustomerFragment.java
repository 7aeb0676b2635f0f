/*
 * Lists customers page by page in a pull-to-refresh view whose search header opens customer
 * search. CustomerAdapter asks the API for the page at its current pageIndex and hands the items
 * to updateData. A failed request goes through an error listener that also resets the adapter.
 * Each row shows the avatar, name, phone, creation time and one label per licence plate, and
 * tapping a row opens that customer's detail screen by id. The adapter's onResume is called
 * whenever the fragment resumes, and onReload is passed on to it.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCarItem;
import com.easy.pony.model.resp.RespCustomerItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.customers.CustomerInfoActivity;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

public class CustomerFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private CustomerAdapter mAdapter;
    private EPErrorListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = (PullRefreshView) view.findViewById(R.id.pull_view);

        // On top of the base error handling, a failed query also calls the adapter's resetAll.
        listener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject object) {
                super.onError(object);
                mAdapter.resetAll();
            }
        };

        View headerView = inflater.inflate(R.layout.view_header_search_2, null);
        TextView editView = (TextView) headerView.findViewById(R.id.search_input);
        editView.setOnClickListener(v -> {
            NextWriter.with(getActivity())
                    .put("_flag", 1)
                    .toClass(SearchCustomerActivity.class)
                    .next();
        });

        mAdapter = new CustomerAdapter();
        mPullView.setHeaderView(headerView);
        mPullView.setRecyclerAdapter(mAdapter);
        // onBindViewHolder uses mInflater to inflate the plate labels, so it must be set before
        // any row is bound.
        mInflater = LayoutInflater.from(getContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    private LayoutInflater mInflater;

    private class CustomerAdapter extends BaseRecyclerAdapter<RespCustomerItem> {
        @Override
        public boolean queryData() {
            EPApiCustomer.queryCustomerList(pageIndex).setTaskListener(listener).setDataCallback((DataCallback<RespPageInfo>) pageInfo -> {
                // The page list is untyped, so each element is cast and copied into a typed list
                // before it goes to updateData.
                List<RespCustomerItem> items = new ArrayList<>();
                for (RespCustomerItem item : (List<RespCustomerItem>) pageInfo.getList()) {
                    items.add(item);
                }
                updateData(items);
            }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespCustomerItem entity = getItem(position);

            UltraImageView staff_icon = (UltraImageView) holder.findView(R.id.staff_icon);
            TextView kh_name = (TextView) holder.findView(R.id.kh_name);
            TextView kh_phone = (TextView) holder.findView(R.id.kh_phone);
            TextView kh_create = (TextView) holder.findView(R.id.kh_create);
            LinearLayout staff_cp_layout = (LinearLayout) holder.findView(R.id.staff_cp_layout);

            ImageUtil.displayCornersHeader(staff_icon, entity.getCustomerHeadPortrait(), "_c");
            kh_name.setText(entity.getCustomerName());
            kh_phone.setText(entity.getCustomerTelephone());
            kh_create.setText(DateUtil.toSampleTime(entity.getCreateTime()));

            // Recycled holders still carry labels from an earlier customer, so the plate layout is
            // cleared in both branches before any new labels are added.
            if (entity.getLicensePlateNumberResDtoList() != null) {
                staff_cp_layout.removeAllViews();

                int size = entity.getLicensePlateNumberResDtoList().size();
                for (int i = 0; i < size; i++) {
                    RespCarItem item = entity.getLicensePlateNumberResDtoList().get(i);
                    TextView tv = (TextView) mInflater.inflate(R.layout.view_customer_cp_tv, null);
                    // A plate entry with an empty number is still shown, with the text for an
                    // unbound plate.
                    if (StringUtils.isEmpty(item.getLicensePlateNumber())) {
                        tv.setText("未绑定车牌");
                    } else {
                        tv.setText(item.getLicensePlateNumber());
                    }
                    // -2 is WRAP_CONTENT for both width and height. Every label except the first
                    // gets a dp_4 left margin, so three plates get margins 0, dp_4, dp_4.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.leftMargin = i > 0 ? ResourceUtil.getDimension(R.dimen.dp_4) : 0;
                    staff_cp_layout.addView(tv, params);
                }
            } else {
                staff_cp_layout.removeAllViews();
            }

            // The lambda captures this row's entity, so each rebind replaces the listener with one
            // that carries the current customer's id.
            holder.itemView.setOnClickListener((View v) -> {
                NextWriter.with(getActivity())
                        .put("_customer_id", entity.getCustomerId())
                        .toClass(CustomerInfoActivity.class)
                        .next();
            });
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_customer;
        }
    }
}
