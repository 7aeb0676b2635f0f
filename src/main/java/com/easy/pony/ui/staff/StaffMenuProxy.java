/*
 * Holds the selected menu ids for role editing in one static list shared by every caller, stored
 * as decimal strings. add and remove walk the menu tree from EPContext's getAllMenus through
 * findParent, keeping a parent selected while any of its children is. Other helpers fill or clear
 * whole subtrees, load ids from a role, count selected children and look up menus by name. reset
 * is the only call that clears the whole list.
 */
package com.easy.pony.ui.staff;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.RoleMenuEntity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.MenuUtil;

import java.util.ArrayList;
import java.util.List;

public final class StaffMenuProxy {

    /**
     * add, fillMenus and the other checked adds keep this free of duplicates, but fillByRoleList
     * appends without checking.
     */
    private static List<String> menuIds = new ArrayList<>();

    public static void reset() {
        menuIds.clear();
    }

    public static String toIdKey(int id){
        return String.valueOf(id);
    }

    public static boolean contains(int id) {
        return menuIds.contains(toIdKey(id));
    }

    /**
     * Adds the id and then every ancestor, one recursive call per level. With A > B > C, add(C)
     * adds C, finds parent B and adds it, then adds A, and stops when findParent(A) returns null.
     */
    public static void add(int id){
        String key = toIdKey(id);
        if (!menuIds.contains(key)) {
            menuIds.add(key);
        }

        MenuEntity menu = findParent(id);
        if (menu != null) {
            add(menu.getId());
        }
    }

    /**
     * Removes the id and at most its direct parent, and the parent only when none of its children
     * remain selected. With B holding C and E, remove(C) also drops B when E is unselected, but it
     * never goes up to A.
     */
    public static void remove(int id) {
        menuIds.remove(toIdKey(id));

        MenuEntity menu = findParent(id);
        if (menu != null && hasSubMenus(menu.getChildList()) == 0) {
            menuIds.remove(toIdKey(menu.getId()));
        }
    }

    /**
     * Converts the stored strings back to ints in list order, returning a new list on each call.
     */
    public static List<Integer> getMenuIds() {

        List<Integer> ids = new ArrayList<>(menuIds.size());
        for (String id : menuIds) {
            ids.add(CommonUtil.strToInt(id));
        }
        return ids;
    }

    public static void fillByRoleList(List<RoleMenuEntity> list) {
        for (RoleMenuEntity menu : list) {
            menuIds.add(toIdKey(menu.getId()));
        }
    }

    /**
     * Drops the parent only when no child in children is still selected; otherwise the parent is
     * kept.
     */
    public static void checkMenusAndRemoveParent(int parentId,List<MenuEntity> children) {
        if (StaffMenuProxy.hasSubMenus(children) == 0){
            menuIds.remove(toIdKey(parentId));
        }
    }

    /**
     * Returns a count rather than a yes or no, so callers can compare it with the child count to
     * tell all, some or none selected.
     */
    public static int hasSubMenus(List<MenuEntity> children) {
        int subCount = 0;
        for (MenuEntity child : children) {
            if (menuIds.contains(toIdKey(child.getId())))
                subCount ++;
        }
        return subCount;
    }

    public static void fillMenus(MenuEntity menu) {
        if (menu == null) {
            return;
        }

        String id = toIdKey(menu.getId());
        if (!menuIds.contains(id)) {
            menuIds.add(id);
        }

        if (CommonUtil.isEmpty(menu.getChildList())) {
            return ;
        }

        // For a menu that MenuUtil treats as single, only its first child is added, not all of
        // them.
        if (MenuUtil.isSingleMenu(menu)) {
            MenuEntity entity = menu.getChildList().get(0);

            String singleId = toIdKey(entity.getId());
            if (!menuIds.contains(singleId)) {
                menuIds.add(singleId);
            }
            return;
        }

        for (MenuEntity mInfo : menu.getChildList()){
            if (!menuIds.contains(toIdKey(mInfo.getId()))) {
                menuIds.add(toIdKey(mInfo.getId()));
            }
        }
    }

    /**
     * Clears the menu and its direct children only; grandchildren and the parent are left as they
     * are.
     */
    public static void removeMenus(MenuEntity menu) {
        if (menu == null) {
            return;
        }

        menuIds.remove(toIdKey(menu.getId()));
        if (menu.getChildList() == null) {
            return;
        }

        for (MenuEntity mInfo : menu.getChildList()){
            menuIds.remove(toIdKey(mInfo.getId()));
        }
    }

    /**
     * Adds every menu in the tree, depth first. Each add also adds ancestors, which are by then
     * already present.
     */
    public static void fetchRoleMenu(List<MenuEntity> menus) {
        if (CommonUtil.isEmpty(menus)) {
            return;
        }

        for (MenuEntity entity : menus) {
            StaffMenuProxy.add(entity.getId());
            if (!CommonUtil.isEmpty(entity.getChildList())) {
                StaffMenuProxy.fetchRoleMenu(entity.getChildList());
            }
        }
    }

    /**
     * Searches only the top level of getAllMenus. The first name match wins, and null means no
     * match.
     */
    public static MenuEntity findMenu(String menuName) {

        for (MenuEntity entity : EPContext.instance().getAllMenus()) {
            if (CommonUtil.equals(entity.getMenuName(), menuName)) {
                return entity;
            }
        }
        return null;
    }

    public static MenuEntity findSubMenu(MenuEntity entity,String menuName) {
        if (entity.getChildList() == null) {
            return null;
        }
        for (MenuEntity subEnt : entity.getChildList()) {
            if (CommonUtil.equals(subEnt.getMenuName(), menuName)) {
                return subEnt;
            }
        }
        return null;
    }

    public static MenuEntity findParent(int id) {
        for (MenuEntity parent : EPContext.instance().getAllMenus()) {
            MenuEntity entity = findParent(parent,id);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Looks two levels down per step: a direct child with the id returns parent, and a grandchild
     * with the id returns that child. Otherwise it recurses into each grandchild. For A > B > C >
     * D, findParent(A, D) checks B and C, then recurses into C, where D is a child, and returns C.
     */
    private static MenuEntity findParent(MenuEntity parent, int id) {
        if (CommonUtil.isEmpty(parent.getChildList())) {
            return null;
        }

        for (MenuEntity child : parent.getChildList()) {

            if (child.getId() == id) {
                return parent;
            }
            if (!CommonUtil.isEmpty(child.getChildList())) {

                for (MenuEntity subItem : child.getChildList()) {
                    if (subItem.getId() == id) {
                        return child;
                    }

                    MenuEntity one = findParent(subItem,id);
                    if (one != null) {
                        return one;
                    }
                }
            }
        }
        return null;
    }
}
