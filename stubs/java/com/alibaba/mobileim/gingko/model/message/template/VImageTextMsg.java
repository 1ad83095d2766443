/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg of the Alibaba OpenIM SDK (not
 * served by any registry): a vertical image-text card (20011). Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 竖版图文。
 */
public class VImageTextMsg extends BaseTemplateMsg {

    private String[] action;
    private SubItem title;
    private SubItem description;
    private SubItem imageDescription;
    private SubItem image;
    private SubItem[] buttons;
    private String imageAlign;

    public String[] getAction() {
        return action;
    }

    public SubItem getTitle() {
        return title;
    }

    public SubItem getDescription() {
        return description;
    }

    public SubItem getImageDescription() {
        return imageDescription;
    }

    public SubItem getImage() {
        return image;
    }

    public SubItem[] getButtons() {
        return buttons;
    }

    /** "top", "center" or "down". */
    public String getImageAlign() {
        return imageAlign;
    }
}
