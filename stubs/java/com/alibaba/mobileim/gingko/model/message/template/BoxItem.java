/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.BoxItem of the Alibaba OpenIM SDK (not
 * served by any registry): an item of a flex-grid box: a label, button, line or image. Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 栅格元素。
 */
public class BoxItem extends Box {

    private String color;
    private String textFontSize;
    private String textSize;
    private String content;
    private String textDecoration;
    private String buttonStyle;
    private String xLocationEnd;
    private String yLocationEnd;
    private String lineSyle;
    private String imageRender;

    public String getColor() {
        return color;
    }

    public String getTextFontSize() {
        return textFontSize;
    }

    public String getTextSize() {
        return textSize;
    }

    /** The text, or the image URL. */
    public String getContent() {
        return content;
    }

    public String getTextDecoration() {
        return textDecoration;
    }

    public String getButtonStyle() {
        return buttonStyle;
    }

    public String getxLocationEnd() {
        return xLocationEnd;
    }

    public String getyLocationEnd() {
        return yLocationEnd;
    }

    public String getLineSyle() {
        return lineSyle;
    }

    public String getImageRender() {
        return imageRender;
    }
}
