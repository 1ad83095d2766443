/*
 * Builds the action list once from the filter description, then on each filter call checks the
 * description's match rules against the context and, on the first rule that matches, runs every
 * built action in list order. The filter reports true only when a rule matched and at least one
 * action returned true; with no match rules, no actions or no matching rule it returns false.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import com.alibaba.sdk.android.ui.bus.MatchInfo;
import com.alibaba.sdk.android.ui.bus.filter.Filter;
import com.alibaba.sdk.android.ui.bus.filter.FilterAction;
import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.bus.filter.FilterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionFilter implements Filter {

    private FilterInfo filterInfo;
    private List<FilterAction> actions;

    public ActionFilter(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;

        if (filterInfo.actionInfos == null || filterInfo.actionInfos.size() == 0){
            actions = Collections.emptyList();
        }else {

            actions = new ArrayList<FilterAction>(filterInfo.actionInfos.size());

            for (FilterInfo.ActionInfo actionInfo: filterInfo.actionInfos.values()) {

                FilterAction action = actionInfo.createAction();

                // Entries whose createAction returns null are dropped, so the list can be shorter
                // than the number of action entries.
                if (action != null){
                    actions.add(action);
                }
            }

        }
    }


    @Override
    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    @Override
    public boolean doFilter(FilterContext context) {

        boolean result = false;

        if (filterInfo.matchInfos == null || actions.size() == 0) {
            return result;
        }

        // Run every action once as soon as any match info matches
        for (MatchInfo matchInfo : filterInfo.matchInfos.values()) {

            if (matchInfo.isMatch(context)) {

                for (FilterAction action : actions) {
                    // The execute call sits left of the OR so every action still runs after an
                    // earlier one has returned true.
                    result = action.execute(context) || result;
                }

                break;
            }

        }

        return result;
    }
}
