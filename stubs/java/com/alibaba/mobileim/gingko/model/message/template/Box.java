/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.Box of the Alibaba OpenIM SDK (not
 * served by any registry): a box of a flex-grid card: "fix" (placed on the grid) or "flex" (in a row or column), holding boxes and items. Sizes and places are in grid cells (or "FIT"), paddings in em. Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

/**
 * 栅格容器。
 */
public class Box {

    private String type;
    private String xSpan;
    private String ySpan;
    private String xLocation;
    private String yLocation;
    private String paddingTop;
    private String paddingLeft;
    private String paddingDown;
    private String paddingRight;
    private String bgColor;
    private String flexDirection;
    private String justifyContent;
    private String alignItems;
    private String align;
    private String[] action;
    private ArrayList<Box> childrenItem;

    /** "fix", "flex", or an item's "lbl", "btn", "line", "img". */
    public String getType() {
        return type;
    }

    public String getxSpan() {
        return xSpan;
    }

    public void setxSpan(String xSpan) {
        this.xSpan = xSpan;
    }

    public String getySpan() {
        return ySpan;
    }

    public void setySpan(String ySpan) {
        this.ySpan = ySpan;
    }

    public String getxLocation() {
        return xLocation;
    }

    public void setxLocation(String xLocation) {
        this.xLocation = xLocation;
    }

    public String getyLocation() {
        return yLocation;
    }

    public void setyLocation(String yLocation) {
        this.yLocation = yLocation;
    }

    public String getPaddingTop() {
        return paddingTop;
    }

    public String getPaddingLeft() {
        return paddingLeft;
    }

    public String getPaddingDown() {
        return paddingDown;
    }

    public String getPaddingRight() {
        return paddingRight;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public String getAlignItems() {
        return alignItems;
    }

    public String getAlign() {
        return align;
    }

    public String[] getAction() {
        return action;
    }

    public ArrayList<Box> getChildrenItem() {
        return childrenItem;
    }

    public void setChildrenItem(ArrayList<Box> childrenItem) {
        this.childrenItem = childrenItem;
    }
}
