/*
 * Reads the menu definitions from the asset sub_menu.plist, which is parsed on first use and
 * cached in menuDict. Each main menu's submenu is stored under "Menu" plus its index, with
 * parallel Item, Icon and Key arrays. The user's chosen menu keys are kept in SharedPreferences as
 * one comma-terminated string.
 */
package com.ralrira.android.sxsb.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrira.android.common.util.PListUtil;
import com.ralrira.android.sxsb.entity.MenuEntity;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuServiceImpl {

	private static final String SP_SXSB = "SP_SXSB";
	private static final String USED_MENU = "USED_MENU";
	private static final String MENU = "Menu";
	private static final String ITEM = "Item";
	private static final String ICON = "Icon";
	private static final String KEY = "Key";
	private Dict menuDict = null;

	private Context context;

	public MenuServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Example: ["a", "b"] is stored as "a,b,", and an empty list is stored as "".
	 */
	public void saveUsedMenuKey(List<String> usedMenuKey) {
		SharedPreferences sp = context.getSharedPreferences(SP_SXSB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String temp = "";
		for (String menu : usedMenuKey) {
			temp += menu + ",";
		}

		Log.i("MENU", temp);
		editor.putString(USED_MENU, temp);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	/**
	 * split drops trailing empty strings, so "a,b," reads back as [a, b]. A non-empty result comes
	 * from Arrays.asList, which is fixed-size, so callers cannot add or remove entries.
	 */
	public List<String> findUsedMenuKey() {
		SharedPreferences sp = context.getSharedPreferences(SP_SXSB,
				Context.MODE_PRIVATE);
		String temp = sp.getString(USED_MENU, "");
		List<String> list;

		if ("".equals(temp)) {
			list =  new ArrayList<String>();
		} else {
			String[] menus= temp.split(",");
			list =  Arrays.asList(menus);
		}

		return list;
	}

	/**
	 * Indexes every submenu entry of every main menu by its key. Item, Icon and Key are read at
	 * the same index, so Icon and Key must be at least as long as Item. A duplicate key keeps the
	 * later entry.
	 */
	public Map<String, MenuEntity> subMenuAll() {

		Map<String, MenuEntity> menus = new HashMap<String, MenuEntity>();

		Dict root = getMenuDict();
		Collection<PListObject> subMenus = root.getConfigMap().values();

		for (PListObject obj : subMenus) {
			Dict subMenuDict = (Dict) obj;
			String[] items = PListUtil.getStringArrayByKey(subMenuDict, ITEM);
			String[] icons = PListUtil.getStringArrayByKey(subMenuDict, ICON);
			String[] keys = PListUtil.getStringArrayByKey(subMenuDict, KEY);

			for (int i = 0; i < items.length; i++) {
				MenuEntity menuEntity = new MenuEntity(items[i], icons[i],
						keys[i]);
				menus.put(menuEntity.getKey(), menuEntity);
			}
		}
		return menus;
	}

	public String[] subMenuItem(int mainMenuId) {
		Dict subMenuDict = getSubMenuDict(mainMenuId);
		return PListUtil.getStringArrayByKey(subMenuDict, ITEM);
	}

	public String[] subMenuIcon(int mainMenuId) {
		Dict subMenuDict = getSubMenuDict(mainMenuId);
		return PListUtil.getStringArrayByKey(subMenuDict, ICON);
	}

	public String[] subMenuKey(int mainMenuId) {
		Dict subMenuDict = getSubMenuDict(mainMenuId);
		return PListUtil.getStringArrayByKey(subMenuDict, KEY);
	}

	/**
	 * Example: an id of 2 looks up "Menu2". If no such entry exists, the result is null.
	 */
	public Dict getSubMenuDict(int mainMenuId) {
		return (Dict) getMenuDict().getConfigMap().get(
				MENU + mainMenuId);
	}

	/**
	 * Synchronized so that concurrent first calls parse the file only once. After an IOException,
	 * menuDict stays null, null is returned, and the next call tries again.
	 */
	public synchronized Dict getMenuDict() {
		if (menuDict == null) {
			try {
				menuDict = PListUtil
						.parserPList(context.getAssets()
								.open("sub_menu.plist"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return menuDict;
	}

}
