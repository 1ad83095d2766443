/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.CloudAutoReplyTemplateMsg of the Alibaba OpenIM SDK (not
 * served by any registry): a cloud auto-reply (20013), one text row per item. Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

/**
 * 云自动回复。
 */
public class CloudAutoReplyTemplateMsg extends BaseTemplateMsg {

    private ArrayList<SubItem> items;

    public ArrayList<SubItem> getItems() {
        return items;
    }
}
