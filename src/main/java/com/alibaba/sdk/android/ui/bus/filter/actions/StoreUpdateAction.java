/*
 * Adds, appends, replaces or removes one query parameter of the context URL, chosen by the "mode"
 * setting, using a value produced by evaluating the "value" template against the action settings
 * merged with the context parameters. The regexp, key, template, mode and cacheable settings are
 * read once in the constructor. When cacheable is "true", the first evaluated value is kept in the
 * instance and returned by later runs without evaluating again.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import com.alibaba.sdk.android.ui.bus.filter.FilterAction;
import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.bus.filter.FilterInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StoreUpdateAction implements FilterAction {


    /**
     * Shared by the addIfAbsent, update, append and replace paths, so a value cached on one path
     * is reused by the others and, in replace mode, ignores the current old value; a null result
     * is not kept and is evaluated again on the next run.
     */
    private String cachedValue;
    private FilterInfo.ActionInfo actionInfo;
    private Pattern pattern;
    private String key;
    private String valueTemplate;
    private String mode;
    private boolean cacheable;

    public StoreUpdateAction(FilterInfo.ActionInfo actionInfo) {

        String regexp = actionInfo.parameters.get("regexp");

        if (regexp != null) {
            pattern = Pattern.compile(regexp);
        }

        key = actionInfo.parameters.get("key");
        valueTemplate = actionInfo.parameters.get("value");
        mode = actionInfo.parameters.get("mode");

        cacheable = "true".equals(actionInfo.parameters.get("cacheable"));

        this.actionInfo = actionInfo;

    }

    @Override
    public final boolean execute(FilterContext context) {

        // Only a missing key yields false; unknown modes and null template results still return
        // true.
        boolean result = true;

        if (key == null) {
            result = false;
        } else {
            String oldValue = context.getQueryParameter(key);
            String newValue;

            // update adds here when the parameter is absent and replaces further down when it is
            // present; addIfAbsent with the parameter present, or replace with it absent, falls
            // through to the log branch.
            if (("addIfAbsent".equals(mode) || "update".equals(mode)) && oldValue == null) {
                if (cacheable) {

                    if (cachedValue != null) {
                        newValue = cachedValue;
                    } else {

                        Map<String, String> params = buildParams(context);

                        newValue = com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(valueTemplate, params);

                        cachedValue = newValue;
                    }

                } else {
                    Map<String, String> params = buildParams(context);

                    newValue = com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(valueTemplate, params);
                }

                if (newValue != null) {
                    context.addQueryParameter(key, newValue);
                }


            } else if ("append".equals(mode)) {
                if (cacheable) {

                    if (cachedValue != null) {
                        newValue = cachedValue;
                    } else {

                        Map<String, String> params = buildParams(context);

                        newValue = com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(valueTemplate, params);

                        cachedValue = newValue;
                    }

                } else {
                    Map<String, String> params = buildParams(context);

                    newValue = com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(valueTemplate, params);
                }

                if (newValue != null) {
                    context.addQueryParameter(key, newValue);
                }
            } else if (("replace".equals(mode) || "update".equals(mode)) && oldValue != null) {

                //根据正则，拿到match group，并且放入模板参数中

                // group 的拿取


                if (cacheable) {

                    if (cachedValue != null) {
                        newValue = cachedValue;
                    } else {
                        Map<String, String> params = buildParams(context);

                        if (pattern != null) {
                            Matcher matcher = pattern.matcher(oldValue);
                            // matches needs the whole old value to match: regexp (\\d+)_(\\w+) on
                            // 12_ab gives group_1=12 and group_2=ab, while a failed match leaves
                            // only group_0.
                            if (matcher.matches()) {
                                int groupCount = matcher.groupCount();
                                for (int i = 1; i <= groupCount; i++) {
                                    params.put("group_" + i, matcher.group(i));
                                }
                            }

                            // Set whenever a regexp is configured, even when the match fails.
                            params.put("group_0", oldValue);
                        }

                        newValue = com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(valueTemplate, params);

                        cachedValue = newValue;
                    }

                } else {

                    Map<String, String> params = buildParams(context);

                    if (pattern != null) {
                        Matcher matcher = pattern.matcher(oldValue);
                        if (matcher.matches()) {
                            int groupCount = matcher.groupCount();
                            for (int i = 1; i <= groupCount; i++) {
                                params.put("group_" + i, matcher.group(i));
                            }
                        }

                        params.put("group_0", oldValue);
                    }

                    newValue = com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(valueTemplate, params);
                }

                if (newValue != null) {
                    context.replaceQueryParameter(key, newValue);
                }

            } else if ("delete".equals(mode)) {

                // Runs without checking whether the parameter currently has a value.
                context.removeQueryParameter(key);
            } else {
                com.alibaba.sdk.android.trace.TraceLogger.log("ui","ignore the action " + mode+ " key " + key);
            }
        }
        return result;
    }

    private Map<String, String> buildParams(FilterContext context) {
        Map<String, String> params = new HashMap<String, String>();

        if (actionInfo.parameters != null) {
            params.putAll(actionInfo.parameters);
        }

        // Context parameters go in last, so they override action settings of the same name.
        params.putAll(context.getParameters());
        return params;
    }
}
