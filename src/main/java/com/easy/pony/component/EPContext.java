/*
 * Process-wide holder of the signed-in user, profile, menus and store info, created by
 * EPApplication. The user, the profile and the full menu list are written to preferences as JSON
 * and read back by load. Store info and the user's own menus are kept in memory only. reset clears
 * the stored keys and the in-memory user.
 */
package com.easy.pony.component;

import android.content.Context;

import com.easy.pony.api.EPJsonUtil;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespMerchantInfo;
import com.easy.pony.model.resp.RespMyInfo;
import com.easy.pony.util.CommonUtil;

import java.util.List;

import org.zw.android.framework.app.AppPreferences;

public final class EPContext {
	private Context context;
	private AppPreferences pf;

	private UserEntity user;
	private RespMyInfo myInfo;
	private List<MenuEntity> myMenus;
	private List<MenuEntity> allMenus;

	private RespMerchantInfo storeInfo;
	private EPContextData contextData;

	private static EPContext _instance;

	private EPContext(Context context) {
		this.context = context;
		this.pf = AppPreferences.getPreferences();
		contextData = EPContextData.getInstance();
	}

	/**
	 * Package-private; instance() returns null until this runs.
	 */
	static void create(Context context) {
		_instance = new EPContext(context);
	}

	public static EPContext instance() {
		return _instance;
	}

	/**
	 * True only when a user is cached and its openPayment flag equals 1; false when the context or
	 * the user is missing.
	 */
	public static boolean isOpenPayment() {
		return _instance != null && _instance.getUser() != null && _instance.getUser().getOpenPayment() == 1;
	}

	/**
	 * Updates memory and the stored JSON together; null is ignored and leaves both unchanged.
	 */
	public void save(UserEntity user) {
		if (user == null) return;

		this.user = user;
		String json = EPJsonUtil.toJson(user);
		pf.putString("_u_j", json);
	}

	public void saveMyInfo(RespMyInfo myInfo) {
		if (myInfo == null) return;

		this.myInfo = myInfo;
		String json = EPJsonUtil.toJson(myInfo);
		pf.putString("_my_j", json);
	}

	public void saveStoreInfo(RespMerchantInfo store) {
		this.storeInfo = store;
	}

	public void saveMyMenus(List<MenuEntity> menus) {
		this.myMenus = menus;
	}

	public void reset() {
		user = null;
		pf.putString("_u_j", "");
		pf.putString("_my_j", "");
		pf.putString("_my_role", "");
		pf.putString("_all_menus", "");
	}

	/**
	 * Restores the user, the profile and both menu lists from their JSON keys; store info is not
	 * restored.
	 */
	public void load() {
		String jsonU = pf.getString("_u_j");
		String jsonI = pf.getString("_my_j");
		String jsonM = pf.getString("_my_role");
		String allJsonM = pf.getString("_all_menus");

		user = EPJsonUtil.toObject(jsonU, UserEntity.class);
		myInfo = EPJsonUtil.toObject(jsonI, RespMyInfo.class);
		myMenus = EPJsonUtil.menuList(jsonM);
		allMenus = EPJsonUtil.menuList(allJsonM);
	}

	/**
	 * A null or empty list is ignored, so the existing menus in memory and storage are kept.
	 */
	public void saveAllMenus(List<MenuEntity> menus) {
		if (CommonUtil.isEmpty(menus)) return;

		this.allMenus = menus;

		String allJson = EPJsonUtil.toJson(menus);
		pf.putString("_all_menus", allJson);
	}

	/**
	 * Delegates to the shared EPContextData instance.
	 */
	public void init() {
		contextData.init();
	}

	public UserEntity getUser() {
		return user;
	}

	public RespMyInfo getMyInfo() {
		return myInfo;
	}

	public RespMerchantInfo getStoreInfo() {
		return storeInfo;
	}

	public List<MenuEntity> getMyMenus() {
		return myMenus;
	}

	public List<MenuEntity> getAllMenus() {
		return allMenus;
	}

}
