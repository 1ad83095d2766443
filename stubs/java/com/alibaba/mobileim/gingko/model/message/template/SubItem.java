/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.SubItem of the Alibaba OpenIM SDK (not
 * served by any registry): one part of a template (a title, a text, an image, a button). Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 模板子项。
 */
public class SubItem {

    private String label;
    private String[] action;
    private String url;
    private int type;
    private String color;
    private String attr;

    public String getLabel() {
        return label;
    }

    /** Action URLs run on a tap. */
    public String[] getAction() {
        return action;
    }

    /** Image URL. */
    public String getUrl() {
        return url;
    }

    /** Button style: 1 grey, 2 blue, 3 none. */
    public int getType() {
        return type;
    }

    /** Text colour, "#RRGGBB". */
    public String getColor() {
        return color;
    }

    /** Text attributes ("S": struck through). */
    public String getAttr() {
        return attr;
    }
}
