/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg of the Alibaba OpenIM SDK (not
 * served by any registry): the body of a template message (the "tmp" JSON). Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 模板消息体。
 */
public class BaseTemplateMsg {

    private String from;

    /** The source label shown under the message. */
    public String getFrom() {
        return from;
    }
}
