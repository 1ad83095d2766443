/*
 * Copies one name/value pair, read from the action's "key" and "value" settings, into the filter
 * context's parameters.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import com.alibaba.sdk.android.ui.bus.filter.FilterAction;
import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.bus.filter.FilterInfo;

import java.util.Map;

public final class PutParamAction implements FilterAction{

    private FilterInfo.ActionInfo actionInfo;


    public PutParamAction(FilterInfo.ActionInfo actionInfo){
        this.actionInfo = actionInfo;
    }

    @Override
    public final boolean execute(FilterContext context) {

        Map<String,String> parameters = actionInfo.parameters;

        String key = parameters.get("key");
        String value = parameters.get("value");

        // If either setting is missing nothing is stored, yet true is still returned.
        if (key != null && value != null){
            context.putParameter(key,value);
        }

        return true;
    }
}
