/*
 * Turns a shop conversation's raw menu JSON into top items, each with an optional list of sub
 * items. The raw string is kept alongside, so it can be parsed again by reload or stored unchanged
 * as a database record. Parsing runs in the JSON constructors and in reload, and every parsed item
 * is stamped with the menu's shop conversation id.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import com.alibaba.mobileim.channel.util.WxLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfHelpMenu {
	private String shopConversationId;
	/**
	 * Stays null until a parse gets past building the JSONArray, and the no-argument constructor
	 * never sets it.
	 */
	private ArrayList<TopMenuItem> menuItems;
	/**
	 * 原始自助菜单json格式
	 */
	private String menuJson;

	private long lastUpdateTime;

	public SelfHelpMenu() {

	}

	public SelfHelpMenu(String shopConversationId, String menuJson) {
		this.shopConversationId = shopConversationId;
		this.menuJson = menuJson;
		parseMenuJson(menuJson);
	}

	public SelfHelpMenu(String shopConversationId, String menuJson, long lastUpdateTime) {
		this.shopConversationId = shopConversationId;
		this.menuJson = menuJson;
		this.lastUpdateTime = lastUpdateTime;

		parseMenuJson(menuJson);
	}

	/**
	 * Parses the stored menuJson again, so a value given to setMenuJson reaches menuItems only
	 * after this call.
	 */
	public void reload() {
		parseMenuJson(menuJson);
	}

	private void parseMenuJson(String menuJson) {
		// A JSON array of top menu items, each with an optional "subMenu" array
		try {
			// Invalid JSON throws here before the list is touched, so earlier items survive. A
			// failure on a later element leaves only the items parsed before it.
			JSONArray jsonMenuItems = new JSONArray(menuJson);
			// The list is reused, so a reference returned by getMenuItems sees the new items after
			// a reload.
			if (menuItems == null) {
				menuItems = new ArrayList<TopMenuItem>();
			}
			else {
				menuItems.clear();
			}
			for (int i = 0; i < jsonMenuItems.length(); i++) {
				JSONObject jsonTopMenuItem = jsonMenuItems.getJSONObject(i);

				TopMenuItem topMenuItem = new TopMenuItem();
				if (jsonTopMenuItem.has("id")) {
					topMenuItem.setId(jsonTopMenuItem.getString("id"));
				}
				if (jsonTopMenuItem.has("title")) {
					topMenuItem.setTitle(jsonTopMenuItem.getString("title"));
				}
				if (jsonTopMenuItem.has("action")) {
					topMenuItem.setAction(jsonTopMenuItem.getString("action"));
				}
				if (jsonTopMenuItem.has("type")) {
					topMenuItem.setType(jsonTopMenuItem.getString("type"));
				}
				topMenuItem.setShopConversationId(shopConversationId);

				// With no subMenu key, subMenus stays null, which resetStatus checks before
				// walking it.
				if (jsonTopMenuItem.has("subMenu")) {
					JSONArray jsonSubMenus = jsonTopMenuItem.getJSONArray("subMenu");
					ArrayList<SubMenuItem> subMenus = new ArrayList<SubMenuItem>(jsonSubMenus.length());
					for (int j = 0; j < jsonSubMenus.length(); j++) {
						JSONObject jsonSubMenuItem = jsonSubMenus.getJSONObject(j);

						SubMenuItem subMenuItem = new SubMenuItem();
						if (jsonSubMenuItem.has("id")) {
							subMenuItem.setId(jsonSubMenuItem.getString("id"));
						}
						if (jsonSubMenuItem.has("title")) {
							subMenuItem.setTitle(jsonSubMenuItem.getString("title"));
						}
						if (jsonSubMenuItem.has("action")) {
							subMenuItem.setAction(jsonSubMenuItem.getString("action"));
						}
						if (jsonSubMenuItem.has("type")) {
							subMenuItem.setType(jsonSubMenuItem.getString("type"));
						}
						subMenuItem.setShopConversationId(shopConversationId);

						subMenus.add(subMenuItem);
					}
					topMenuItem.setSubMenus(subMenus);
				}
				menuItems.add(topMenuItem);
			}
		} catch (JSONException e) {
			WxLogger.w("SelfHelpMenu", "parseJsonToMenu: " + e.toString());
		}
	}

	/**
	 * Copies only the id, the raw JSON and the update time. The parsed items and their status are
	 * not stored.
	 */
	public SelfHelpMenuRecord toDbRecord() {
		SelfHelpMenuRecord menuRecord = new SelfHelpMenuRecord();
		menuRecord.setShopConversationId(shopConversationId);
		menuRecord.setMenuJson(menuJson);
		menuRecord.setLastUpdateTime(lastUpdateTime);

		return menuRecord;
	}

	/**
	 * Sets status back to 0 on each top item and on each of its sub items, and skips null top
	 * entries.
	 */
	public void resetStatus(){
		for(TopMenuItem top: menuItems){
			if(top != null){
				top.setStatus(0);
				if(top.getSubMenus() != null){
					for(SubMenuItem sub : top.getSubMenus()){
						sub.setStatus(0);

					}
				}
			}
		}
	}

	public String getShopConversationId() {
		return shopConversationId;
	}

	public ArrayList<TopMenuItem> getMenuItems() {
		return menuItems;
	}

	public String getMenuJson() {
		return menuJson;
	}

	/**
	 * @return 返回上次更新时间
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setMenuJson(String menuJson) {
		this.menuJson = menuJson;
	}

}
