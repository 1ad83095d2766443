/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg of the Alibaba OpenIM SDK (not
 * served by any registry): a header card with a list of rows (20012). Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 多图文。
 */
public class MultiTextImageMsg extends BaseTemplateMsg {

    private VImageTextMsg header;
    private HImageTextMsg[] info;

    public VImageTextMsg getHeader() {
        return header;
    }

    public HImageTextMsg[] getInfo() {
        return info;
    }
}
