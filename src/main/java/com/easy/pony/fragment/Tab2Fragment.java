/*
 * Builds a list of up to six reminder rows, one for each permission key that
 * MenuUtil.findMenuByPerm finds, and fills in their counts from a hint query. loadMenu stores the
 * menu node and rebuilds the rows, but only once the root container exists, so onCreateView builds
 * again from whatever node was stored earlier. queryHint runs at view creation and on every
 * resume. It posts the response on the EventBus, then loadHint rewrites the summary of each row
 * whose field is non-null.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.resp.RespMyHint;
import com.easy.pony.ui.hint.AssistantHelperActivity;
import com.easy.pony.ui.hint.HintBirthdayActivity;
import com.easy.pony.ui.hint.HintCardExpireActivity;
import com.easy.pony.ui.hint.HintSaleActivity;
import com.easy.pony.ui.hint.HintServiceActivity;
import com.easy.pony.ui.reservation.ReservationActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.MenuItem1Layout;

import org.zalvoria.lib.rxjava.DataCallback;

public class Tab2Fragment extends BaseFragment {
    /**
     * Container that the rows and separators are added to. It is null until onCreateView, which is
     * why buildMenuView returns early when it is called before then.
     */
    private LinearLayout menuLayout;
    /**
     * Row fields are assigned only when their permission is found during a build. loadHint skips
     * any that are still null.
     */
    private MenuItem1Layout menuTaskLayout;
    private MenuItem1Layout menuOrderLayout;
    private MenuItem1Layout menuHintLayout;
    private MenuItem1Layout menuSaleLayout;
    private MenuItem1Layout menuCardLayout;
    private MenuItem1Layout menuBirthdayLayout;
    /**
     * Menu node set through loadMenu. A null node or an empty child list makes buildMenuView hide
     * the container instead of building rows.
     */
    private MenuEntity remind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tab2, null);
        menuLayout = view.findViewById(R.id.menu_layout);

        // Covers a loadMenu call that arrived before the view existed and returned early at the
        // menuLayout null check.
        buildMenuView();
        // onResume queries again, so on the first display the hint request goes out both here and
        // right after in onResume.
        queryHint();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the counts each time the fragment comes back to the foreground, without
        // rebuilding the rows.
        queryHint();
    }

    /**
     * Stores the node even when the view is not created yet; the build then happens later in
     * onCreateView.
     */
    public void loadMenu(MenuEntity remind) {
        this.remind = remind;
        buildMenuView();
    }

    private void buildMenuView() {
        if (menuLayout == null) {
            return ;
        }
        // INVISIBLE keeps the container's layout space. Rows from an earlier build stay inside it,
        // because removeAllViews is not reached on this path.
        if (remind == null || CommonUtil.isEmpty(remind.getChildList())) {
            menuLayout.setVisibility(View.INVISIBLE);
            return ;
        }
        // Called before any permission lookup below; its return value is not used.
        MenuUtil.filter(remind.getChildList());
        menuLayout.setVisibility(View.VISIBLE);
        // Clears the previous build so that calling loadMenu again does not duplicate rows; each
        // block below assigns a new row object to its field.
        menuLayout.removeAllViews();

        // The order of these blocks sets the on-screen order. The first row is followed by a
        // dp_12-tall colorBg gap, and the middle rows by a line of colorLine.
        if (MenuUtil.findMenuByPerm("remind:dispatch") != null) {
            // 派工任务
            menuTaskLayout = new MenuItem1Layout(getActivity());
            menuTaskLayout.setTitle("派工助手");
            menuTaskLayout.setSummary("暂无新的派工任务");
            menuTaskLayout.setIcon(getResources().getDrawable(R.mipmap.ic_tab2_pgzs));
            menuTaskLayout.setIconBackground(getResources().getDrawable(R.drawable.bg_circle_1));
            menuTaskLayout.setOnClickListener(v -> NextWriter.with(getContext()).toClass(AssistantHelperActivity.class).next());
            menuLayout.addView(menuTaskLayout);
            View space = new View(getActivity());
            space.setBackgroundColor(ResourceUtil.getColor(R.color.colorBg));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimension(R.dimen.dp_12));
            menuLayout.addView(space, lp2);
        }
        if (MenuUtil.findMenuByPerm("remind:subscribe") != null) {
            // 预约记录
            menuOrderLayout = new MenuItem1Layout(getActivity());
            menuOrderLayout.setTitle("预约记录");
            menuOrderLayout.setSummary("暂无新的预约记录");
            menuOrderLayout.setIcon(getResources().getDrawable(R.mipmap.ic_tab2_yyjl));
            menuOrderLayout.setIconBackground(getResources().getDrawable(R.drawable.bg_circle_2));
            menuOrderLayout.setOnClickListener(v -> NextWriter.with(getContext()).toClass(ReservationActivity.class).next());
            menuLayout.addView(menuOrderLayout);
            View space = new View(getActivity());
            space.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            // Height 1 is in raw pixels, not dp, so the line stays one device pixel thick on every
            // screen density.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            menuLayout.addView(space, lp2);
        }
        if (MenuUtil.findMenuByPerm("remind:service") != null) {
            // 服务提醒
            menuHintLayout = new MenuItem1Layout(getActivity());
            menuHintLayout.setTitle("服务提醒");
            menuHintLayout.setSummary("暂无新的服务提醒");
            menuHintLayout.setIcon(getResources().getDrawable(R.mipmap.ic_tab2_fwtx));
            menuHintLayout.setIconBackground(getResources().getDrawable(R.drawable.bg_circle_3));
            menuHintLayout.setOnClickListener(v -> NextWriter.with(getContext()).toClass(HintServiceActivity.class).next());
            menuLayout.addView(menuHintLayout);
            View space = new View(getActivity());
            space.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            menuLayout.addView(space, lp2);
        }
        if (MenuUtil.findMenuByPerm("remind:saleTracking") != null) {
            // 销售跟踪
            menuSaleLayout = new MenuItem1Layout(getActivity());
            menuSaleLayout.setTitle("销售跟踪");
            menuSaleLayout.setSummary("暂无新的销售订单");
            menuSaleLayout.setIcon(getResources().getDrawable(R.mipmap.ic_tab2_xsgz));
            menuSaleLayout.setIconBackground(getResources().getDrawable(R.drawable.bg_circle_4));
            menuSaleLayout.setOnClickListener(v -> NextWriter.with(getContext()).toClass(HintSaleActivity.class).next());
            menuLayout.addView(menuSaleLayout);
            View space = new View(getActivity());
            space.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            menuLayout.addView(space, lp2);
        }
        if (MenuUtil.findMenuByPerm("remind:expire") != null) {
            // 卡项到期
            menuCardLayout = new MenuItem1Layout(getActivity());
            menuCardLayout.setTitle("卡项到期");
            menuCardLayout.setSummary("暂无卡项到期提醒");
            menuCardLayout.setIcon(getResources().getDrawable(R.mipmap.ic_tab2_kxdq));
            menuCardLayout.setIconBackground(getResources().getDrawable(R.drawable.bg_circle_5));
            menuCardLayout.setOnClickListener(v -> NextWriter.with(getContext()).toClass(HintCardExpireActivity.class).next());
            menuLayout.addView(menuCardLayout);
            View space = new View(getActivity());
            space.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            menuLayout.addView(space, lp2);
        }
        if (MenuUtil.findMenuByPerm("remind:birthday") != null) {
            // 客户生日
            menuBirthdayLayout = new MenuItem1Layout(getActivity());
            menuBirthdayLayout.setTitle("生日提醒");
            menuBirthdayLayout.setSummary("暂无客户生日提醒");
            menuBirthdayLayout.setIcon(getResources().getDrawable(R.mipmap.ic_tab2_khsr));
            menuBirthdayLayout.setIconBackground(getResources().getDrawable(R.drawable.bg_circle_5));
            menuBirthdayLayout.setOnClickListener(v -> NextWriter.with(getContext()).toClass(HintBirthdayActivity.class).next());
            menuLayout.addView(menuBirthdayLayout);
        }
    }

    private void queryHint() {
        // Asynchronous request. Errors go to the listener built from the current context, and the
        // data callback runs only when a response arrives.
        EPApiMy.queryHint()
                .setTaskListener(EPErrorListener.create(getContext()))
                .setDataCallback((DataCallback<RespMyHint>) myHint -> {
                    // Posted under code Refresh_Home_Hint before the rows update, so other subscribers
                    // get the same payload.
                    EventBus.post(Event.Refresh_Home_Hint, myHint);
                    loadHint(myHint);
                }).execute();
    }

    /**
     * Rows with a count above zero show the count in their summary. For example,
     * getDispatchCount() of 3 gives "您有3个派工任务". Only the dispatch row calls updateHint(true); the
     * other rows call updateHint only with false, when their count is zero or less.
     */
    private void loadHint(RespMyHint myHint) {
        if (menuTaskLayout != null) {
            if (myHint.getDispatchCount() > 0) {
                menuTaskLayout.updateHint(true);
                menuTaskLayout.updateSummary("您有" + myHint.getDispatchCount() + "个派工任务");
            } else {
                menuTaskLayout.updateHint(false);
                menuTaskLayout.updateSummary("暂无新的派工任务");
            }
        }
        // A positive count here changes only the summary text; the hint state set earlier is left
        // as it is.
        if (menuOrderLayout != null) {
            if (myHint.getAppointmentRecordCount() > 0) {
                menuOrderLayout.updateSummary("您有" + myHint.getAppointmentRecordCount() + "个预约记录");
            } else {
                menuOrderLayout.updateHint(false);
                menuOrderLayout.updateSummary("暂无新的预约记录");
            }
        }
        if (menuHintLayout != null) {
            if (myHint.getServiceRemindCount() > 0) {
                menuHintLayout.updateSummary("您有" + myHint.getServiceRemindCount() + "个服务提醒");
            } else {
                menuHintLayout.updateHint(false);
                menuHintLayout.updateSummary("暂无新的服务提醒");
            }
        }
        if (menuSaleLayout != null) {
            if (myHint.getSalesTrackCount() > 0) {
                menuSaleLayout.updateSummary("您有" + myHint.getSalesTrackCount() + "个销售订单提醒");
            } else {
                menuSaleLayout.updateHint(false);
                menuSaleLayout.updateSummary("暂无新的销售订单");
            }
        }
        if (menuCardLayout != null) {
            if (myHint.getCustomerCardCount() > 0) {
                menuCardLayout.updateSummary("您有" + myHint.getCustomerCardCount() + "卡项到期提醒");
            } else {
                menuCardLayout.updateHint(false);
                menuCardLayout.updateSummary("暂无卡项到期");
            }
        }
        if (menuBirthdayLayout != null) {
            if (myHint.getCustomerBirthdayCount() > 0) {
                menuBirthdayLayout.updateSummary("您有" + myHint.getCustomerBirthdayCount() + "个客户生日提醒");
            } else {
                menuBirthdayLayout.updateHint(false);
                menuBirthdayLayout.updateSummary("暂无客户生日提醒");
            }
        }
    }
}
