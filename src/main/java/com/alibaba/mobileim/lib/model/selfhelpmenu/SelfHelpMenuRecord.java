/*
 * Flat database form of a self-help menu, filled by SelfHelpMenu.toDbRecord. getContentValues maps
 * its three fields to the column values of one row.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import android.content.ContentValues;

import com.alibaba.mobileim.lib.model.datamodel.IDBModel;

public class SelfHelpMenuRecord implements IDBModel {
	private String shopConversationId;
	/**
	 * 原始自助菜单json格式
	 */
	private String menuJson;

	private long lastUpdateTime;

	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("shopConversationId", shopConversationId);
		// The raw JSON goes under the column selfMenuJson rather than the field's own name, so
		// readers of the table must use that key.
		contentValues.put("selfMenuJson", menuJson);
		contentValues.put("lastUpdateTime", lastUpdateTime);

		return contentValues;
	}

	public void setShopConversationId(String shopConversationId) {
		this.shopConversationId = shopConversationId;
	}

	public void setMenuJson(String menuJson) {
		this.menuJson = menuJson;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
