/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.CommonSettings of the Alibaba OpenIM SDK
 * (not served by any registry): the common settings of an account.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 通用设置。
 */
public class CommonSettings implements ContactSetting {

    private final int receiveWwPcOL;
    private final int keepOnline;
    private final int pushWwPcOL;
    private final int nonPushAtNight;
    private final int noDisturbType;
    private final String noDisturbStart;
    private final String noDisturbEnd;

    public CommonSettings(int receiveWwPcOL, int keepOnline, int pushWwPcOL, int nonPushAtNight, int noDisturbType,
                          String noDisturbStart, String noDisturbEnd) {
        this.receiveWwPcOL = receiveWwPcOL;
        this.keepOnline = keepOnline;
        this.pushWwPcOL = pushWwPcOL;
        this.nonPushAtNight = nonPushAtNight;
        this.noDisturbType = noDisturbType;
        this.noDisturbStart = noDisturbStart;
        this.noDisturbEnd = noDisturbEnd;
    }

    public int getReceiveWwPcOL() {
        return receiveWwPcOL;
    }

    public int getKeepOnline() {
        return keepOnline;
    }

    public int getPushWwPcOL() {
        return pushWwPcOL;
    }

    public int getNonPushAtNight() {
        return nonPushAtNight;
    }

    public int getNoDisturbType() {
        return noDisturbType;
    }

    /** Quiet hours start, "HHmm". */
    public String getNoDisturbStart() {
        return noDisturbStart;
    }

    public String getNoDisturbEnd() {
        return noDisturbEnd;
    }
}
