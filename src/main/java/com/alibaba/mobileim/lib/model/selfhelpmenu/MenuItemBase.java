/*
 * Holds the fields shared by top-level and sub entries of a shop's self-help menu. They are filled
 * by setters while menu JSON is parsed, and status can later be reset for a whole menu.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

public abstract class MenuItemBase {
	protected String id;
	protected String title; // 标题
	protected String action;
	protected String type;
	/**
	 * Starts at 0, the value that SelfHelpMenu.resetStatus writes back into every item.
	 */
	protected int status = 0;
	/**
	 * 属于哪个店铺会话
	 */
	protected String shopConversationId;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setShopConversationId(String shopConversationId) {
		this.shopConversationId = shopConversationId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
