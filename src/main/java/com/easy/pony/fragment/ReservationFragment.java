/*
 * Lists reservations for one status, one page at a time, inside a pull-to-refresh view. The inner
 * adapter asks EPApiReservation for page pageIndex, shows the rows and reports the total to
 * mCallback. Each row shows state-dependent status text and colours, a dial button, and a cancel
 * button that asks for confirmation, calls the API and removes the row once it succeeds.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiReservation;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespReservation;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.Util;

public class ReservationFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private ReservationAdapter mAdapter;

    /**
     * May be null, in which case -1 is what gets reported to the callback.
     */
    private Integer mStatus;
    private OnNumberCallback mCallback;

    public ReservationFragment(Integer status, OnNumberCallback callback) {
        this.mStatus = status;
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = view.findViewById(R.id.pull_view);

        mAdapter = new ReservationAdapter();
        mPullView.setRecyclerAdapter(mAdapter);
        mPullView.setEnablePullRefresh(mAdapter != null);

        // Starts the adapter's first load once it is attached to the view.
        mAdapter.onResume();

        return view;
    }

    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    private class ReservationAdapter extends BaseRecyclerAdapter<RespReservation> {
        @Override
        public boolean queryData() {
            // Returns true right after starting the request, so the result is applied later inside
            // the callback.
            EPApiReservation.queryReservationList(pageIndex, mStatus).setDataCallback((DataCallback<RespPageInfo>) data -> {
                // A null or empty page clears the list, and the total is still reported when a
                // page object came back: status null with total 7 gives callback(-1, 7).
                if (data == null || CommonUtil.isEmpty(data.getList())) {
                    resetAll();
                    if (data != null) {
                        mCallback.callback(mStatus != null ? mStatus : -1, data.getTotal());
                    }
                    return;
                }

                List<Object> list = data.getList();
                List<RespReservation> items = new ArrayList<>();
                // getList() is typed List<Object>, so it is cast through a raw List and copied
                // into a typed list for updateData.
                for (RespReservation item : (List<RespReservation>) (List) list) {
                    items.add(item);
                }

                updateData(items);
                mCallback.callback(mStatus != null ? mStatus : -1, data.getTotal());
            }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespReservation item = getItem(position);
            UltraImageView carIcon = holder.itemView.findViewById(R.id.car_icon);
            TextView itemLabel = holder.itemView.findViewById(R.id.item_label);
            TextView itemDesc = holder.itemView.findViewById(R.id.item_desc);
            TextView bntCall = holder.itemView.findViewById(R.id.bnt_call);
            TextView bntCancel = holder.itemView.findViewById(R.id.bnt_cancel);
            TextView itemStatus = holder.itemView.findViewById(R.id.item_status);
            ViewGroup bottomLayout = holder.itemView.findViewById(R.id.bottom_layout);

            ImageUtil.displayCornersCarIcon(carIcon, item.getCarIcon());
            itemLabel.setText(item.getAppointmentContent());
            itemDesc.setText(item.getLicensePlateNumber() + " " + item.getCustomerName() + "  预约: " + item.getAppointmentTime());

            itemStatus.setVisibility(View.VISIBLE);
            // Every branch sets both the status view and bottomLayout, since recycled holders
            // carry over the state of an earlier row.
            if (item.getState() == 0) {
                itemStatus.setTextColor(Color.parseColor("#FF4E4E"));
                itemStatus.setText("待到店");
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (item.getState() == 1) {
                itemStatus.setTextColor(Color.parseColor("#999999"));
                itemStatus.setText("已完成");
                bottomLayout.setVisibility(View.GONE);
            } else if (item.getState() == 2) {
                itemStatus.setTextColor(Color.parseColor("#ff4e4e"));
                itemStatus.setText("取消");
                bottomLayout.setVisibility(View.GONE);
            } else {
                itemStatus.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }

            bntCall.setOnClickListener(v -> {
                call(item);
            });

            // The listener is cleared for states 1 and 2, so a recycled row cannot keep a cancel
            // action bound for an earlier item.
            if (item.getState() == 2 || item.getState() == 1) {
                bntCancel.setOnClickListener(null);
                bntCancel.setTextColor(Color.parseColor("#8f999999"));
            } else {
                bntCancel.setOnClickListener(v -> {
                    cancel(item);
                });
                bntCancel.setTextColor(Color.parseColor("#333333"));
            }
        }

        private void cancel(RespReservation item) {
            // The API call runs only from the dialog's warning callback, and the row is removed
            // only after the cancel request succeeds.
            DialogUtil.createWarningDialog(getActivity(), "警告！", "你确定要取消该预约?")
                    .setOnWarningCallback(() -> EPApiReservation.cancelReservation(item.getId()).setTaskListener(EPSyncListener.create(getActivity()))
                            .setDataCallback(v -> {
                                ToastUtil.showText("取消成功");
                                remove(item);
                            }).execute()).show();
        }

        private void call(RespReservation item) {
            // Dials only when a telephone number is present.
            if (item.getCustomerTelephone() != null) {
                Util.callSystemDial(getActivity(), item.getCustomerTelephone());
            }
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_reservation_item;
        }
    }

}
