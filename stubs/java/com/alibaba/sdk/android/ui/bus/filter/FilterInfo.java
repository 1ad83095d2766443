/*
 * Stand-in for com.alibaba.sdk.android.ui.bus.filter.FilterInfo of the Alibaba UI-bus SDK (not
 * served by any registry): the configuration of one filter.
 */
package com.alibaba.sdk.android.ui.bus.filter;

import com.alibaba.sdk.android.ui.bus.MatchInfo;
import com.alibaba.sdk.android.ui.bus.filter.actions.PutParamAction;
import com.alibaba.sdk.android.ui.bus.filter.actions.ReplaceAction;
import com.alibaba.sdk.android.ui.bus.filter.actions.StoreUpdateAction;
import com.alibaba.sdk.android.ui.bus.filter.actions.TrackAction;

import java.util.Map;

/**
 * 过滤器配置：匹配规则和动作。
 */
public class FilterInfo {

    public Map<String, MatchInfo> matchInfos;
    public Map<String, ActionInfo> actionInfos;

    /**
     * 动作配置：type 为 putParam、replace、storeUpdate 或 track。
     */
    public static class ActionInfo {

        public String type;
        public Map<String, String> parameters;

        /**
         * 按 type 建动作；未知 type 返回 null。
         */
        public FilterAction createAction() {
            if ("putParam".equals(type)) {
                return new PutParamAction(this);
            } else if ("replace".equals(type)) {
                return new ReplaceAction(this);
            } else if ("storeUpdate".equals(type)) {
                return new StoreUpdateAction(this);
            } else if ("track".equals(type)) {
                return new TrackAction(this);
            }
            return null;
        }
    }
}
