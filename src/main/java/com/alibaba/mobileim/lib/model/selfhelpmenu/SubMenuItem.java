/*
 * Second-level menu entry that adds nothing to the fields of MenuItemBase.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

public class SubMenuItem extends MenuItemBase {

}
