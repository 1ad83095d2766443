/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.plugin.PluginFlag of the Alibaba OpenIM
 * SDK (not served by any registry): a plugin's id with its push item.
 */
package com.alibaba.mobileim.gingko.model.settings.plugin;

/**
 * 插件推送设置。
 */
public class PluginFlag implements PluginSetting {

    private long id;
    private PluginItem item;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItem(PluginItem item) {
        this.item = item;
    }

    @Override
    public PluginItem getInfo() {
        return item;
    }
}
