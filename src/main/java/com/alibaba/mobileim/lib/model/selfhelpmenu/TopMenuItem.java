/*
 * First-level menu entry. Its sub entry list stays null when the parsed JSON had no subMenu key.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import java.util.ArrayList;

public class TopMenuItem extends MenuItemBase {
	private ArrayList<SubMenuItem> subMenus;

	public ArrayList<SubMenuItem> getSubMenus() {
		return subMenus;
	}

	public void setSubMenus(ArrayList<SubMenuItem> subMenus) {
		this.subMenus = subMenus;
	}
}
