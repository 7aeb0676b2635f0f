/*
 * Maps menu permission keys to icons and screens, and answers permission checks by searching the
 * current user's menu tree. That tree comes from EPContext through getMyMenus, and findMenuByPerm
 * searches it with the depth-first findSubMenuByPerm. Every check method passes a fixed
 * colon-separated key such as "home:boss:staff:addStaff" to findMenuByPerm, and a non-null result
 * means the user holds that permission. checkPermission and checkScanReception also show a toast
 * when the check fails. The icon and activity maps are filled once in the static initializer, and
 * the methods shown here only read them.
 */
package com.easy.pony.util;

import com.easy.pony.R;
import com.easy.pony.component.EPContext;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.ui.account.CreditListActivity;
import com.easy.pony.ui.car.CheckCarActivity;
import com.easy.pony.ui.card.CardTabActivity;
import com.easy.pony.ui.card.RechargeCardActivity;
import com.easy.pony.ui.customers.CustomerManagerActivity;
import com.easy.pony.ui.finance.ChargeNewActivity;
import com.easy.pony.ui.insurance.InsuranceActivity;
import com.easy.pony.ui.order.OrderNewActivity;
import com.easy.pony.ui.repertory.PartManagerActivity;
import com.easy.pony.ui.repertory.ProviderActivity;
import com.easy.pony.ui.repertory.PurchaseActivity;
import com.easy.pony.ui.repertory.RecordActivity;
import com.easy.pony.ui.repertory.WarningActivity;
import com.easy.pony.ui.reservation.ReservationActivity;
import com.easy.pony.ui.service.ServiceActivity;
import com.easy.pony.ui.setting.SetManagerActivity;
import com.easy.pony.ui.staff.StaffActivity;
import com.easy.pony.ui.statement.OperatingStatementActivity;
import com.easy.pony.ui.statement.ProjectStatementActivity;
import com.easy.pony.ui.statement.StaffStatementActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuUtil implements IDefine {

    /**
     * Icon resource per top-level menu key; it is read through getMenuIcon.
     */
    static final Map<String, Integer> MenuIcon = new HashMap<>();
    /**
     * Screen to open per menu key; every key in MenuIcon has an entry here too, so icon and target
     * lookups for the same key agree.
     */
    static final Map<String, Class<?>> MenuActivity = new HashMap<>();
    static final Map<String, String> MenuPermissionError = new HashMap<>();

    static {
        {
            // The reception group uses keys starting with "home:rece:", and the three blocks below
            // follow the same pattern for stock, finance and boss.
            MenuIcon.put("home:rece:quickOrder", R.mipmap.ic_reception_new);
            MenuIcon.put("home:rece:recharge", R.mipmap.ic_reception_cz);
            MenuIcon.put("home:rece:subscribe", R.mipmap.ic_reception_yy);
            MenuIcon.put("home:rece:carInspection", R.mipmap.ic_reception_jc);
            MenuIcon.put("home:rece:insurance", R.mipmap.ic_reception_bx);
            MenuActivity.put("home:rece:quickOrder", OrderNewActivity.class);
            MenuActivity.put("home:rece:recharge", RechargeCardActivity.class);
            MenuActivity.put("home:rece:subscribe", ReservationActivity.class);
            MenuActivity.put("home:rece:carInspection", CheckCarActivity.class);
            MenuActivity.put("home:rece:insurance", InsuranceActivity.class);
            MenuPermissionError.put("", "");
        }
        {
            MenuIcon.put("home:stock:purchase", R.mipmap.ic_repertory_rk);
            MenuIcon.put("home:stock:warning", R.mipmap.ic_repertory_bj);
            MenuIcon.put("home:stock:commodity", R.mipmap.ic_repertory_gl);
            MenuIcon.put("home:stock:record", R.mipmap.ic_repertory_jl);
            MenuIcon.put("home:stock:supplier", R.mipmap.ic_repertory_gys);
            MenuActivity.put("home:stock:purchase", PurchaseActivity.class);
            MenuActivity.put("home:stock:warning", WarningActivity.class);
            MenuActivity.put("home:stock:commodity", PartManagerActivity.class);
            MenuActivity.put("home:stock:record", RecordActivity.class);
            MenuActivity.put("home:stock:supplier", ProviderActivity.class);
        }
        {
            MenuIcon.put("home:finance:remember", R.mipmap.ic_finance_jz);
            MenuIcon.put("home:finance:onAccount", R.mipmap.ic_finance_gzgl);
            MenuIcon.put("home:finance:operate", R.mipmap.ic_finance_bb);
            MenuIcon.put("home:finance:project", R.mipmap.ic_finance_xm);
            MenuIcon.put("home:finance:achievements", R.mipmap.ic_finance_ygjx);
            MenuActivity.put("home:finance:remember", ChargeNewActivity.class);
            MenuActivity.put("home:finance:onAccount", CreditListActivity.class);
            MenuActivity.put("home:finance:operate", OperatingStatementActivity.class);
            MenuActivity.put("home:finance:project", ProjectStatementActivity.class);
            MenuActivity.put("home:finance:achievements", StaffStatementActivity.class);
        }
        {
            MenuIcon.put("home:boss:staff", R.mipmap.ic_boss_yg);
            MenuIcon.put("home:boss:project", R.mipmap.ic_boss_gl);
            MenuIcon.put("home:boss:cardSetings", R.mipmap.ic_boss_card);
            MenuIcon.put("home:boss:customer", R.mipmap.ic_boss_kh);
            MenuIcon.put("home:boss:settings", R.mipmap.ic_boss_glsz);
            MenuActivity.put("home:boss:staff", StaffActivity.class);
            MenuActivity.put("home:boss:project", ServiceActivity.class);
            MenuActivity.put("home:boss:cardSetings", CardTabActivity.class);
            MenuActivity.put("home:boss:customer", CustomerManagerActivity.class);
            MenuActivity.put("home:boss:settings", SetManagerActivity.class);
        }
    }

    /**
     * The containsKey guard keeps an unknown key from unboxing a null Integer, so an unknown key
     * yields 0 instead of an exception, and callers must treat 0 as "no icon".
     */
    public static int getMenuIcon(String perms) {
        if (MenuIcon.containsKey(perms)) {
            return MenuIcon.get(perms);
        }
        return 0;
    }

    /**
     * Returns null for a key with no registered screen; callers must check for null before
     * starting an activity with the result.
     */
    public static Class<?> getMenuActivity(String perms) {
        if (MenuActivity.containsKey(perms)) {
            return MenuActivity.get(perms);
        }
        return null;
    }

    /**
     * Like the silent check* methods below, but it also shows a toast telling the user to contact
     * the administrator when the key is absent from the user's menu tree.
     */
    public static boolean checkPermission(String perms) {
        if (findMenuByPerm(perms) == null) {
            ToastUtil.showText("您没有模块权限, 请联系管理员.");
            return false;
        }
        return true;
    }

    /**
     * Looks for the bare key "receiveCar", not the "home:rece:quickOrder:receiveCar" key used by
     * checkScanCp; both search the same tree, so they can give different answers.
     */
    public static boolean checkScanReception() {
        if (findMenuByPerm("receiveCar") == null) {
            ToastUtil.showText("您没有接车权限, 请联系管理员.");
            return false;
        }
        return true;
    }

    /**
     * Searches depth-first in list order, testing each node before its children, and returns the
     * first node whose perms equals the key. For example, in [A{children [B]}, C], a search for
     * "C" tests A, then B through recursion, then C. A null or empty list gives null, and perms
     * must be non-null because equals is called on it.
     */
    public static final MenuEntity findSubMenuByPerm(List<MenuEntity> subL, String perms) {
        if (CommonUtil.isEmpty(subL)) {
            return null;
        }
        for (MenuEntity subE : subL) {
            if (perms.equals(subE.getPerms())) {
                return subE;
            }
            if (!CommonUtil.isEmpty(subE.getChildList())) {
                // The recursive result is returned only when it is non-null; otherwise the loop
                // goes on to the remaining siblings.
                MenuEntity tmpE = findSubMenuByPerm(subE.getChildList(), perms);
                if (tmpE != null) {
                    return tmpE;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list holding only the entries whose perms key occurs somewhere in the user's
     * menu tree, in their original order; srcL itself is left unchanged.
     */
    public static final List<MenuEntity> filter(List<MenuEntity> srcL) {
        final List<MenuEntity> dstL = new ArrayList<MenuEntity>();
        for (MenuEntity e : srcL) {
            if (MenuUtil.findMenuByPerm(e.getPerms()) != null) {
                dstL.add(e);
            }
        }
        return dstL;
    }

    /**
     * Each of the following boolean checks tests one sub-permission under a top-level menu key,
     * with no toast, so the caller decides how to react, for example by hiding a button.
     */
    public static boolean checkQuickOrderNext() {
        return findMenuByPerm("home:rece:quickOrder:nextBase") != null;
    }

    public static boolean checkScanCp() {
        return findMenuByPerm("home:rece:quickOrder:receiveCar") != null;
    }

    public static boolean checkCreateOrder() {
        return findMenuByPerm("home:rece:quickOrder:createOrder") != null;
    }

    public static boolean checkSettleOrder() {
        return findMenuByPerm("home:rece:quickOrder:settlement") != null;
    }

    /**
     * Reads EPContext's menus on every call rather than caching them, so every check reflects
     * whatever menus are set there at that moment.
     */
    public static final MenuEntity findMenuByPerm(String perms) {
        return findSubMenuByPerm(EPContext.instance().getMyMenus(), perms);
    }

    public static boolean checkAddOrDeletePartOrProject() {
        return findMenuByPerm("home:rece:quickOrder:operate") != null;
    }

    public static boolean checkCardNewBase() {
        return findMenuByPerm("home:rece:recharge:addBase") != null;
    }

    public static boolean checkCardDoHandle() {
        return findMenuByPerm("home:rece:recharge:doHandle") != null;
    }

    public static boolean checkCardEditCustomerInfo() {
        return findMenuByPerm("home:rece:recharge:editCardholder") != null;
    }

    /**
     * Uses the top-level carInspection menu key itself, not a sub-key, so holding the menu entry
     * is enough.
     */
    public static boolean checkCheckCarNew() {
        return findMenuByPerm("home:rece:carInspection") != null;
    }

    public static boolean checkPartNew() {
        return findMenuByPerm("home:stock:commodity:add") != null;
    }

    public static boolean checkPartEditBaseInfo() {
        return findMenuByPerm("home:stock:commodity:editbase") != null;
    }

    public static boolean checkPartEditCost() {
        return findMenuByPerm("home:stock:commodity:editCost") != null;
    }

    public static boolean checkPartViewCost() {
        return findMenuByPerm("home:stock:commodity:viewCost") != null;
    }

    public static boolean checkPartEditCommission() {
        return findMenuByPerm("home:stock:commodity:editCommission") != null;
    }

    public static boolean checkPartShareTo() {
        return findMenuByPerm("home:stock:commodity:share") != null;
    }

    public static boolean checkAccountCancel() {
        return findMenuByPerm("home:finance:onAccount:removeAccount") != null;
    }

    public static boolean checkStaffGroupManger() {
        return findMenuByPerm("home:boss:staff:department") != null;
    }

    public static boolean checkStaffNew() {
        return findMenuByPerm("home:boss:staff:addStaff") != null;
    }

    public static boolean checkStaffEditBase() {
        return findMenuByPerm("home:boss:staff:editStaffbase") != null;
    }

    public static boolean checkStaffEditRole() {
        return findMenuByPerm("home:boss:staff:editStaffRole") != null;
    }

    public static boolean checkProjectNew() {
        return findMenuByPerm("home:boss:project:add") != null;
    }

    public static boolean checkProjectEditBaseInfo() {
        return findMenuByPerm("home:boss:project:editbase") != null;
    }

    public static boolean checkProjectEditCommission() {
        return findMenuByPerm("home:boss:project:editCommission") != null;
    }

    public static boolean checkProjectEditCost() {
        return findMenuByPerm("home:boss:project:editCost") != null;
    }

    public static boolean checkProjectViewCost() {
        return findMenuByPerm("home:boss:project:viewCost") != null;
    }

    public static boolean checkProjectShare() {
        return findMenuByPerm("home:boss:project:share") != null;
    }

    public static boolean checkCardNew() {
        return findMenuByPerm("home:boss:cardSetings:add") != null;
    }

    public static boolean checkCardDelete() {
        return findMenuByPerm("home:boss:cardSetings:delete") != null;
    }

    public static boolean checkCardStop() {
        return findMenuByPerm("home:boss:cardSetings:stop") != null;
    }

    public static boolean checkCardEdit() {
        return findMenuByPerm("home:boss:cardSetings:edit") != null;
    }

    public static boolean checkCardEditBase() {
        return findMenuByPerm("home:boss:cardSetings:editbase") != null;
    }

    public static boolean checkCardEditCommission() {
        return findMenuByPerm("home:boss:cardSetings:editCommission") != null;
    }

    public static boolean checkCardEditCost() {
        return findMenuByPerm("home:boss:cardSetings:editCost") != null;
    }

    public static boolean checkCardEditMeal() {
        return findMenuByPerm("home:boss:cardSetings:editSetMeal") != null;
    }

    public static boolean checkCardShareTo() {
        return findMenuByPerm("home:boss:cardSetings:share") != null;
    }

    /**
     * The key ends in "editCar", so this method tests the customer car-editing permission.
     */
    public static boolean checkCustomerEditCard() {
        return findMenuByPerm("home:boss:customer:editCar") != null;
    }

    public static boolean checkCustomerEditBase() {
        return findMenuByPerm("home:boss:customer:editBase") != null;
    }

    public static boolean checkCustomerEditAccount() {
        return findMenuByPerm("home:boss:customer:editOnAccount") != null;
    }

    public static boolean checkCustomerEditAdviser() {
        return findMenuByPerm("home:boss:customer:editAdviser") != null;
    }

    /**
     * True only for the two keys "home:finance:achievements" and "home:base:data"; null or any
     * other entity gives false.
     */
    public static boolean isSingleMenu(MenuEntity entity) {
        if (entity == null) {
            return false;
        }
        if ("home:finance:achievements".equals(entity.getPerms()) || "home:base:data".equals(entity.getPerms())) {
            return true;
        }
        return false;
    }
}
