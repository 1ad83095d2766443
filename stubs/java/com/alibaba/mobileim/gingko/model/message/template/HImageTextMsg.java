/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg of the Alibaba OpenIM SDK (not
 * served by any registry): a horizontal image-text card (20010), or one row of a list (20012). Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 横版图文。
 */
public class HImageTextMsg extends BaseTemplateMsg {

    private String[] action;
    private MultiTxt multitxt;
    private String imageAlign;
    private SubItem image;

    public String[] getAction() {
        return action;
    }

    public MultiTxt getMultitxt() {
        return multitxt;
    }

    /** "right" puts the image on the right. */
    public String getImageAlign() {
        return imageAlign;
    }

    public SubItem getImage() {
        return image;
    }
}
