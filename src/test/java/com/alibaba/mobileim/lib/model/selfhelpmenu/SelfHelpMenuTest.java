/*
 * Parses a shop's self-help menu from a JSON array into top items with optional sub-menus. It then
 * resets their click status, turns the menu into a database record, and reloads it after the JSON
 * changes.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SelfHelpMenuTest {

    /**
     * The array holds two menu items, the first with one sub-menu, then a bare number 1 that is
     * not an object. Parsing keeps the two items before it.
     */
    private static final String JSON = "[{\"id\":\"1\",\"title\":\"订单\",\"action\":\"a1\",\"subMenu\":"
            + "[{\"id\":\"11\",\"title\":\"查物流\",\"action\":\"a11\"}]},{\"id\":\"2\",\"title\":\"客服\"},1]";

    @Test // IM-LIB-1
    public void theMenuIsParsedItsClicksResetAndItsRowMade() {
        SelfHelpMenu menu = new SelfHelpMenu("shop1", JSON, 99);
        TopMenuItem orders = menu.getMenuItems().get(0);
        assertEquals("订单", orders.getTitle());
        assertEquals("a11", orders.getSubMenus().get(0).getAction());
        assertNull(menu.getMenuItems().get(1).getSubMenus());
        assertEquals("the items before a broken one are kept", 2, menu.getMenuItems().size());

        orders.setStatus(3);
        orders.getSubMenus().get(0).setStatus(1);
        // resetStatus sets top items and their sub-items back to status 0, so 3 + 1 becomes 0 + 0.
        menu.resetStatus();
        assertEquals(0, orders.getStatus() + orders.getSubMenus().get(0).getStatus());

        ContentValues row = menu.toDbRecord().getContentValues();
        assertEquals(JSON, row.getAsString("selfMenuJson"));
        assertEquals("shop1", row.getAsString("shopConversationId"));
        // The record keeps the raw JSON unchanged, the shop conversation id, and the time given to
        // the constructor (99).
        assertEquals(Long.valueOf(99), row.getAsLong("lastUpdateTime"));

        // setMenuJson stores new JSON and reload parses it again. An empty array gives an empty
        // item list.
        menu.setMenuJson("[]");
        menu.reload();
        assertTrue(menu.getMenuItems().isEmpty());
    }
}
