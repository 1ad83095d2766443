/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.plugin.PluginItem of the Alibaba OpenIM
 * SDK (not served by any registry): the push flag of a plugin.
 */
package com.alibaba.mobileim.gingko.model.settings.plugin;

/**
 * 插件设置项。
 */
public class PluginItem {

    private int push;

    public void setPush(int push) {
        this.push = push;
    }

    /** The push flag (1 = push). */
    public int getStatus() {
        return push;
    }
}
