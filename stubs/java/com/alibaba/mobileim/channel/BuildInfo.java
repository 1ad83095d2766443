/*
 * Stand-in for com.alibaba.mobileim.channel.BuildInfo of the Alibaba OpenIM SDK (not served by any
 * registry): facts about the SDK build for the log header.
 */
package com.alibaba.mobileim.channel;

/**
 * 构建信息。
 */
public class BuildInfo {

    private final String packageTime;

    public BuildInfo(String packageTime) {
        this.packageTime = packageTime;
    }

    public String getPackageTime() {
        return packageTime;
    }
}
