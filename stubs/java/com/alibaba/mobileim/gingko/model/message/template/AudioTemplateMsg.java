/*
 * Stand-in for com.alibaba.mobileim.gingko.model.message.template.AudioTemplateMsg of the Alibaba OpenIM SDK (not
 * served by any registry): an audio message (20006). Fields are named as the keys of the template JSON.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 语音模板。
 */
public class AudioTemplateMsg extends BaseTemplateMsg {

    private int playTime;
    private String audioUrl;

    /** Seconds. */
    public int getPlayTime() {
        return playTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
