/*
 * Edits which menus a role can use, one level of the menu tree per screen, taking the menu and
 * title from the intent. Each child without children becomes a switch bound to StaffMenuProxy.
 * Each child with children becomes a row that opens this same screen one level down and shows how
 * many of its children are selected. Switch changes write to StaffMenuProxy, and updateSwitch then
 * repaints every switch from it, so the static selection list is the state shared across the
 * stacked screens. loadAll runs on every resume, so a screen shows changes made deeper in the
 * stack once the user comes back.
 */
package com.easy.pony.ui.staff;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class StaffRoleSwitchActivity extends BaseWithBackActivity {

    private LinearLayout layout;
    private TextView label;
    private Switch bntSwitch;

    private MenuEntity menu;
    /**
     * The leaf switches of the current level, rebuilt on each loadAll and tagged with their menu
     * ids.
     */
    private List<Switch> allSwitch = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_staff_role_switch);
        setBaseTitle("权限设置");

        layout = (LinearLayout)findViewById(R.id.layout);

        label = (TextView)findViewById(R.id.role_label);
        bntSwitch = (Switch)findViewById(R.id.bnt_switch);
        menu = (MenuEntity) mReader.readObject("_menu");

        label.setText(mReader.readString("_title"));

        // A null child list ends the screen. An empty list instead reaches loadAll, which shows a
        // single switch for the menu itself.
        if (menu == null || menu.getChildList() == null) {
            showToast("没有可选菜单");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAll();
    }

    private void loadAll() {
        allSwitch.clear();
        layout.removeAllViews();
        // Divider params shared by the nested-menu rows: full width and 1px high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,1);
        final List<MenuEntity> children = menu.getChildList();
        if (!CommonUtil.isEmpty(children)) {

            boolean singleMenu = MenuUtil.isSingleMenu(menu);

            for (int i = 0; i < children.size(); i++)
            {
                final MenuEntity entity = children.get(i);

                if (CommonUtil.isEmpty(entity.getChildList())) {

                    View item = mInflater.inflate(R.layout.view_role_switch, null);

                    TextView inputName = (TextView) item.findViewById(R.id.input_label);
                    Switch bntSwitch = (Switch) item.findViewById(R.id.bnt_switch);

                    inputName.setText(entity.getMenuName());

                    // Leaf dividers depend on the child index, while the nested-menu rows below
                    // check whether the layout already holds views.
                    if (i > 0){
                        View view = new View(mActivity);
                        view.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
                        layout.addView(view,new LinearLayout.LayoutParams(-1,1));
                    }

                    // The int id is boxed to Integer as the tag and unboxed again in updateSwitch.
                    bntSwitch.setTag(entity.getId());
                    allSwitch.add(bntSwitch);

                    bntSwitch.setOnCheckedChangeListener((v, checked) -> {
                        // only react to user touches, not to setChecked from updateSwitch
                        if (!v.isPressed()) {
                            return;
                        }
                        if (checked) {

                            // For a single menu the first two children form a pair in which
                            // exactly one stays selected: both are cleared, then the one switched
                            // on is added.
                            if (singleMenu) {

                                int id1 = children.get(0).getId();
                                int id2 = children.get(1).getId();
                                StaffMenuProxy.remove(id1);
                                StaffMenuProxy.remove(id2);

                                if (entity.getId() == id1){
                                    StaffMenuProxy.add(id1);
                                }else{
                                    StaffMenuProxy.add(id2);
                                }
                            }else{
                                StaffMenuProxy.add(entity.getId());
                            }
                            // Turning a child on also selects this menu, and through add every
                            // ancestor above it.
                            StaffMenuProxy.add(menu.getId());

                        }else{

                            // Switching one of the pair off selects the other, so the pair never
                            // ends with both off.
                            if (singleMenu) {
                                int id1 = children.get(0).getId();
                                int id2 = children.get(1).getId();
                                StaffMenuProxy.remove(id1);
                                StaffMenuProxy.remove(id2);

                                if (entity.getId() == id1) {
                                    StaffMenuProxy.add(id2);
                                }else {
                                    StaffMenuProxy.add(id1);
                                }
                            }else{
                                StaffMenuProxy.remove(entity.getId());
                            }
                            // After a switch goes off, this menu stays selected only while some
                            // child at this level is still selected.
                            StaffMenuProxy.checkMenusAndRemoveParent(menu.getId(),children);
                        }

                        // All switches are repainted from the proxy, because the pair logic can
                        // change a switch other than the one touched.
                        updateSwitch();
                    });

                    layout.addView(item);
                }else{

                    View item = mInflater.inflate(R.layout.view_role_item, null);
                    final TextView inputName = (TextView) item.findViewById(R.id.input_label);
                    final TextView menuDesc = (TextView) item.findViewById(R.id.menu_desc);
                    inputName.setText(entity.getMenuName());

                    if (layout.getChildCount() > 0){
                        View view = new View(mActivity);
                        view.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
                        layout.addView(view,lp);
                    }

                    item.setOnClickListener((v)-> {
                        NextWriter.with(mActivity).toClass(StaffRoleSwitchActivity.class)
                                .put("_title", entity.getMenuName())
                                .put("_menu", entity)
                                .next();
                    });

                    // With three children, 3 selected gives the first text, 1 or 2 gives the
                    // second, and 0 gives the last.
                    int subCount = StaffMenuProxy.hasSubMenus(entity.getChildList());
                    if (subCount == entity.getChildList().size()) {
                        menuDesc.setText("全部可用");
                    }else if (subCount > 0) {
                        menuDesc.setText("部分可用");
                    }else{
                        menuDesc.setText("不可用");
                    }

                    item.setTag(entity);
                    layout.addView(item);
                }
            }

            updateSwitch();
        }else{

            // Used when the menu's child list is empty: the layout is hidden and the header switch
            // edits the menu's own id.
            bntSwitch.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);

            // Set before the listener is attached, so this initial state writes nothing back to
            // the proxy.
            checkSwitch(bntSwitch,menu.getId());

            bntSwitch.setOnCheckedChangeListener((v,checked)->{

                if (checked) {
                    StaffMenuProxy.add(menu.getId());
                }else{
                    // remove also drops the direct parent if this was its last selected child.
                    StaffMenuProxy.remove(menu.getId());
                }
            });
        }
    }

    private void checkSwitch(Switch view, int menuId) {
        if (StaffMenuProxy.contains(menuId)) {
            view.setChecked(true);
        }else{
            view.setChecked(false);
        }
    }

    private void updateSwitch(){
        for (Switch view : allSwitch) {
            view.setChecked(StaffMenuProxy.contains((int)view.getTag()));
        }
    }
}
