/*
 * Hosts the home screen as five tab fragments, switched by a row of radio buttons, with one
 * fragment shown at a time and the others hidden or not yet added. onCreate registers with the
 * event bus, initializes the shared context, and restores or builds the fragments. Only then does
 * it start the menu and hint queries, because both callbacks cast and call into the fragment
 * array. Menu results go straight to the tab fragments by permission key. Hint results come back
 * as a bus event that toggles a dot on the second tab's icon. A static reference to the live
 * instance lets close() finish it from elsewhere.
 */
package com.easy.pony.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPApiRoleAndUser;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.Tab1Fragment;
import com.easy.pony.fragment.Tab2Fragment;
import com.easy.pony.fragment.Tab3Fragment;
import com.easy.pony.fragment.Tab4Fragment;
import com.easy.pony.fragment.Tab5Fragment;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.resp.RespMyHint;
import com.easy.pony.region.MyBDLocationHelper;
import com.easy.pony.ui.scan.ScanActivity;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.MyIconDrawable;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in both onDestroy and close(), so close() only finishes an
     * activity that is still alive.
     */
    private static MainActivity _instance = null;

    private final static String STATE_SAVE_PRE_INDEX = "state_pre_index";

    /**
     * Entry i is the fragment-manager tag of mFragments[i]; after recreation, fragments are found
     * again by these tags.
     */
    private final static String[] FRG_TAGS = {"tab1", "tab2", "tab3", "tab4", "tab5"};

    private MyBDLocationHelper locationHelper;

    private MyIconDrawable mHintDrawable;

    /**
     * The fragment currently shown; the click listener hides it before showing or adding the next
     * one.
     */
    private Fragment mPreFragment;

    /**
     * Position of mPreFragment in mFragments; it is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private int mPreIndex;

    /**
     * Five slots, one per tab button, all filled in onCreate before any listener or query callback
     * reads them.
     */
    private Fragment[] mFragments = new Fragment[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        StatusBarUtil.setColor(this, ResourceUtil.getColorPrimary(), 0);

        _instance = this;

        initRadioGroup();

        // 注册事件总线
        EventBus.register(this);

        // 加载数据
        EPContext.instance().init();

        locationHelper = MyBDLocationHelper.getInstance();

        // 初始化Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation, only fragments the manager had added are found by tag. Tabs never opened
        // come back null and are rebuilt as new, unadded instances.
        if (savedInstanceState != null) {
            // 重建
            for (int i = 0; i < FRG_TAGS.length; i++)
                this.mFragments[i] = fragmentManager.findFragmentByTag(FRG_TAGS[i]);
            if (mFragments[0] == null)
                mFragments[0] = new Tab1Fragment();
            if (mFragments[1] == null)
                mFragments[1] = new Tab2Fragment();
            if (mFragments[2] == null)
                mFragments[2] = new Tab3Fragment();
            if (mFragments[3] == null)
                mFragments[3] = new Tab4Fragment();
            if (mFragments[4] == null)
                mFragments[4] = new Tab5Fragment();
            // Falls back to tab 0 when the saved state has no index.
            mPreIndex = savedInstanceState.getInt(STATE_SAVE_PRE_INDEX, 0);
            mPreFragment = mFragments[mPreIndex];
            FragmentTransaction tran = getSupportFragmentManager()
                    .beginTransaction();
            // The saved tab is shown. Other tabs are hidden only if already added; unadded ones
            // are left for the click listener to add on first visit.
            for (int i = 0; i < mFragments.length; i++) {
                if (i == mPreIndex) {
                    tran.show(mPreFragment);
                } else {
                    if (mFragments[i].isAdded())
                        tran.hide(mFragments[i]);
                }
            }
            tran.commit();
        } else {
            // 默认显示第1页
            mFragments[0] = new Tab1Fragment();
            mFragments[1] = new Tab2Fragment();
            mFragments[2] = new Tab3Fragment();
            mFragments[3] = new Tab4Fragment();
            mFragments[4] = new Tab5Fragment();
            // Only tab 1 is added at first start; the other four stay unadded until their button
            // is clicked.
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, mFragments[0], FRG_TAGS[0]).commit();
            mPreFragment = mFragments[0];
        }

        // 浮动按钮,扫码
        findViewById(R.id.main_bnt_float).setOnClickListener(v -> {
            // When MenuUtil.checkScanReception() returns false, the click does nothing.
            if (!MenuUtil.checkScanReception()) {// 没有权限
                return;
            }
            NextWriter.with(mActivity).toClass(ScanActivity.class).next();
        });

        checkLocation();

        checkReadWrite();

        queryHomeInfo();

        queryHintInfo();
    }

    private void initRadioGroup() {
        RadioButton[] radioButtons = new RadioButton[5];
        radioButtons[0] = findViewById(R.id.main_tab_btn_1);
        radioButtons[1] = findViewById(R.id.main_tab_btn_2);
        radioButtons[2] = findViewById(R.id.main_tab_btn_3);
        radioButtons[3] = findViewById(R.id.main_tab_btn_4);
        radioButtons[4] = findViewById(R.id.main_tab_btn_5);
        for (int i = 0; i < radioButtons.length; i++) {
            // The centre button keeps its drawable unchanged; only tabs 0, 1, 3 and 4 get bounds
            // set here.
            if (i == 2) // 跳过中间加号
                continue;
            RadioButton btn = radioButtons[i];
            // Index 1 of getCompoundDrawables() is the top drawable, the tab icon.
            Drawable drawable = btn.getCompoundDrawables()[1];
            // Bounds come from the icon's minimum size. For tab 2 the icon is then swapped for a
            // MyIconDrawable with those same bounds, and it is kept in mHintDrawable so subscribe
            // can toggle its dot.
            Rect rect = new Rect(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (i == 1) { // 带提醒点
                drawable = new MyIconDrawable();
                mHintDrawable = (MyIconDrawable) drawable;
            }
            drawable.setBounds(rect);
            btn.setCompoundDrawables(null, drawable, null, null);
        }
        View.OnClickListener listener = v -> {
            // Maps the clicked button's id to a tab index; an unmatched id falls through to 0.
            int index = 0;
            if (v.getId() == R.id.main_tab_btn_1) {
                index = 0;
            } else if (v.getId() == R.id.main_tab_btn_2) {
                index = 1;
            } else if (v.getId() == R.id.main_tab_btn_3) {
                index = 2;
            } else if (v.getId() == R.id.main_tab_btn_4) {
                index = 3;
            } else if (v.getId() == R.id.main_tab_btn_5) {
                index = 4;
            }
            Fragment fragment = mFragments[index];
            FragmentTransaction tran = getSupportFragmentManager()
                    .beginTransaction();
            // Clicking the tab already shown only reassigns the same values. Otherwise the
            // previous fragment is hidden and the target is shown if already added, or added with
            // its tag if not.
            if (mPreFragment != fragment) {
                if (fragment.isAdded()) {
                    tran.hide(mPreFragment).show(fragment)
                            .commitAllowingStateLoss();
                    // Hide and show do not move a fragment through its lifecycle, so onResume is
                    // called directly on a fragment being shown again.
                    fragment.onResume();
                } else {
                    tran.hide(mPreFragment).add(R.id.main_fragment_container,
                            fragment, FRG_TAGS[index]).commitAllowingStateLoss();
                }
                // Switching to tab 1 from another tab also calls its refresh().
                if (index == 0) { // 第一个
                    ((Tab1Fragment) mFragments[0]).refresh();
                }
            }
            mPreFragment = fragment;
            mPreIndex = index;
        };
        radioButtons[0].setOnClickListener(listener);
        radioButtons[1].setOnClickListener(listener);
        radioButtons[2].setOnClickListener(listener);
        radioButtons[3].setOnClickListener(listener);
        radioButtons[4].setOnClickListener(listener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SAVE_PRE_INDEX, mPreIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to all five fragments, including ones never added, before passing it
        // to the superclass.
        if (mFragments != null) {
            for (Fragment f : mFragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 总线回调
     */
    @Subscribe
    public void subscribe(Object obj) {
        // The cast assumes every object posted on the bus that reaches this subscriber is an
        // Event.
        Event event = (Event) obj;
        // Refresh_Home_Hint is posted by queryHintInfo, so hint results reach the tab 2 drawable
        // through the bus.
        if (event.getTag() == Event.Refresh_Home_Hint) {
            RespMyHint entity = (RespMyHint) event.getData();
            // A dispatch count above zero shows the dot, and zero or less hides it. For example, a
            // count of 3 gives setMarkHint(true).
            if (entity.getDispatchCount() > 0)
                mHintDrawable.setMarkHint(true); // 待分配提醒
            else
                mHintDrawable.setMarkHint(false);
        } else if (event.getTag() == Event.Refresh_Home_Info) {
            // 刷新首页菜单
            // 刷新工作提醒菜单
            // 刷新我的页菜单
            // 刷新小黄点
            queryHomeInfo();
            // Refresh_Home_Info reruns both queries and then refreshes tab 1's adverts.
            queryHintInfo();
            // 刷新广告
            ((Tab1Fragment) mFragments[0]).refreshAdvert();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 菜单
     */
    private void queryHomeInfo() {
        // Fetches the system and login-role menus. The callback picks out sub-menus by permission
        // key: "home:base" and "home" go to tab 1, "remind" to tab 2, "order" to tab 4 and "my" to
        // tab 5. Tab 3 receives nothing here.
        EPApiRoleAndUser.querySystemMenusAndLoginRoleMenus().setTaskListener(EPSyncListener.create(this)).setDataCallback((DataCallback<List>) menus -> {
            // 首页快捷 信息
            MenuEntity menu = MenuUtil.findSubMenuByPerm(menus, "home:base");
            ((Tab1Fragment) mFragments[0]).loadBase(menu);// 基本信息
            menu = MenuUtil.findSubMenuByPerm(menus, "home");
            ((Tab1Fragment) mFragments[0]).loadMenu(menu);
            // 工作提醒菜单
            menu = MenuUtil.findSubMenuByPerm(menus, "remind");
            ((Tab2Fragment) mFragments[1]).loadMenu(menu);
            // 取车
            menu = MenuUtil.findSubMenuByPerm(menus, "receiveCar");
            // 订单
            menu = MenuUtil.findSubMenuByPerm(menus, "order");
            ((Tab4Fragment) mFragments[3]).loadMenu(menu);
            // 个人
            menu = MenuUtil.findSubMenuByPerm(menus, "my");
            ((Tab5Fragment) mFragments[4]).loadMenu(menu);
        }).execute();
    }

    /**
     * 小黄点
     */
    private void queryHintInfo() {
        // Errors go to an EPErrorListener here, while the menu query uses an EPSyncListener.
        EPApiMy.queryHint().setTaskListener(EPErrorListener.create(mActivity)).setDataCallback((DataCallback<RespMyHint>) entity -> EventBus.post(Event.Refresh_Home_Hint, entity)).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to a destroyed activity.
        EventBus.unregister(this);
        _instance = null;
    }

    /**
     * Does nothing when no instance exists; otherwise it finishes the activity and clears the
     * reference, so a second call is a no-op.
     */
    public static void close() {
        if (_instance != null) {
            _instance.finish();
        }
        _instance = null;
    }
}
