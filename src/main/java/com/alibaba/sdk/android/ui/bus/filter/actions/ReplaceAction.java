/*
 * Rewrites the context URL either by replacing a fixed substring or by regex, with the new text
 * produced by evaluating the replacement template against the action's settings merged with the
 * context parameters.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import com.alibaba.sdk.android.ui.bus.filter.FilterAction;
import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.bus.filter.FilterInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplaceAction implements FilterAction{

    private FilterInfo.ActionInfo actionInfo;
    private Pattern pattern;
    private String replacement;
    private String target;


    public ReplaceAction(FilterInfo.ActionInfo actionInfo) {
        this.actionInfo = actionInfo;


        String regexp = this.actionInfo.parameters.get("regexp");
        if (regexp != null) {
            pattern = Pattern.compile(regexp);
        }

        replacement = this.actionInfo.parameters.get("replacement");
        target = this.actionInfo.parameters.get("target");
    }

    @Override
    public final boolean execute(FilterContext context) {


        // Called on every run before any rewrite, even when neither target nor regexp is set.
        context.prepareUrlReplace();

        String newUrl = null;

        // A literal target takes precedence over a regexp when both are set; with neither, newUrl
        // stays null and the URL is left unchanged.
        if(target != null){


            Map<String, String> params = new HashMap<String, String>(actionInfo.parameters);

            // Context parameters are added after the action settings, so they override settings
            // with the same name.
            params.putAll(context.getParameters());
            params.put("group_0",target);

            // The template is evaluated once, and every occurrence of target gets that same text.
            newUrl = context.getUrl().replace(target,com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(replacement, params));


        }else if (pattern != null) {

            Matcher matcher = pattern.matcher(context.getUrl());

            StringBuffer stringBuffer = new StringBuffer();

            while (matcher.find()) {

                Map<String, String> params = new HashMap<String, String>(actionInfo.parameters);

                params.putAll(context.getParameters());


                int groupCount = matcher.groupCount();
                for (int i = 0 ;i<=groupCount ; i++) {
                    // For regexp id=(\\d+) on a?id=5 this gives group_0=id=5 and group_1=5; a
                    // group that took no part in the match is put as null.
                    params.put("group_"+i,matcher.group(i));
                }

                // The evaluated text is quoted, so '$' and '\' in it stay literal.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(com.alibaba.sdk.android.el.ExpressionEvaluator.evaluate(replacement, params)));
            }

            matcher.appendTail(stringBuffer);

            newUrl = stringBuffer.toString();

        }


        if (newUrl != null && !newUrl.equals(context.getUrl())) {
            context.setUrl(newUrl);
        }

        return true;
    }
}
