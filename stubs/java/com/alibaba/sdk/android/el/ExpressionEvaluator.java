/*
 * Stand-in for com.alibaba.sdk.android.el.ExpressionEvaluator of the Alibaba SDK (not served by any
 * registry): fills "${name}" in a template from variables.
 */
package com.alibaba.sdk.android.el;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模板求值：${name} 换成变量值，没有的变量换成空串；模板为 null 时返回 null。
 */
public class ExpressionEvaluator {

    private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

    public static String evaluate(String template, Map<String, String> vars) {
        if (template == null) {
            return null;
        }
        Matcher matcher = VAR.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String value = vars.get(matcher.group(1));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
