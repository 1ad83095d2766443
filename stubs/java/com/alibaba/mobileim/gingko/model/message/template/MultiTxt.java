/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.MultiTxt of the Alibaba OpenIM SDK (not
 * served by any registry): the text block of a horizontal card. Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 图文的文字部分。
 */
public class MultiTxt {

    private SubItem title;
    private SubItem description;
    private String[] action;

    public SubItem getTitle() {
        return title;
    }

    public SubItem getDescription() {
        return description;
    }

    public String[] getAction() {
        return action;
    }
}
