/*
 * Stand-in for com.alibaba.mobileim.gingko.plugin.action.ActionHandlerRegistry of the Alibaba
 * OpenIM SDK (not served by any registry): the action handlers by name ("wangwang://<name>/...").
 */
package com.alibaba.mobileim.gingko.plugin.action;

import java.util.HashMap;
import java.util.Map;

/**
 * 动作处理器注册表。
 */
public class ActionHandlerRegistry {

    private static final ActionHandlerRegistry instance = new ActionHandlerRegistry();

    private final Map<String, ActionHandler> handlers = new HashMap<String, ActionHandler>();

    public static ActionHandlerRegistry getInstance() {
        return instance;
    }

    /** Registers handler under name, replacing an earlier one. */
    public synchronized void register(String name, ActionHandler handler) {
        handlers.put(name, handler);
    }

    public synchronized ActionHandler get(String name) {
        return handlers.get(name);
    }
}
