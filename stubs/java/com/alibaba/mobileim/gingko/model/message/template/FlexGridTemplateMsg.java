/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg of the Alibaba OpenIM SDK (not
 * served by any registry): a flex-grid card (20014): a tree of boxes. Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 栅格模板。
 */
public class FlexGridTemplateMsg extends BaseTemplateMsg {

    private Box view;

    /** The root box. */
    public Box getView() {
        return view;
    }
}
