/*
 * Reports each filter hit to the user-tracking service as a custom hit tagged "uibus" with the
 * current context URL.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import com.alibaba.sdk.android.ui.bus.filter.FilterAction;
import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.bus.filter.FilterInfo;
import com.alibaba.sdk.android.ut.UserTrackerService;

public final class TrackAction implements FilterAction{

    private FilterInfo.ActionInfo actionInfo;

    public TrackAction(FilterInfo.ActionInfo actionInfo){

        this.actionInfo = actionInfo;

    }

    @Override
    public final boolean execute(FilterContext context) {
        // The service is looked up on every run; when none is available the hit is skipped, and
        // true is returned either way.
        UserTrackerService userTrackerService = com.alibaba.sdk.android.ui.support.UiServiceLocator.getService(UserTrackerService.class);

        if (userTrackerService != null){
            userTrackerService.sendCustomHit("uibus",context.getUrl(),null);
        }

        return true;
    }
}
