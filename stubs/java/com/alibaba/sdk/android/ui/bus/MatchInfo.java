/*
 * Stand-in for com.alibaba.sdk.android.ui.bus.MatchInfo of the Alibaba UI-bus SDK (not served by
 * any registry): a rule that matches the URL of a filter context.
 */
package com.alibaba.sdk.android.ui.bus;

import com.alibaba.sdk.android.ui.bus.filter.FilterContext;

import java.util.regex.Pattern;

/**
 * 匹配规则：URL 中能找到 regexp 即匹配；regexp 为 null 时匹配所有 URL。
 */
public class MatchInfo {

    public String regexp;

    public boolean isMatch(FilterContext context) {
        String url = context.getUrl();
        return url != null && (regexp == null || Pattern.compile(regexp).matcher(url).find());
    }
}
