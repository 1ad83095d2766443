/*
 * Stand-in for com.alibaba.mobileim.gingko.model.settings.plugin.PluginSetting of the Alibaba
 * OpenIM SDK (not served by any registry): the settings of a plugin.
 */
package com.alibaba.mobileim.gingko.model.settings.plugin;

/**
 * 插件设置。
 */
public interface PluginSetting {

    /** The plugin's item, whose status is its push flag. */
    PluginItem getInfo();
}
