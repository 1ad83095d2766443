/*
 * TrackAction sends one hit to the UserTrackerService registered in UiServiceLocator and returns
 * true. The test registers its own tracker and expects a single hit that joins the uibus tag and
 * the context URL.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import static com.alibaba.sdk.android.ui.bus.filter.actions.ActionFilterTest.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.support.UiServiceLocator;
import com.alibaba.sdk.android.ut.UserTrackerService;

import org.junit.Test;

import java.util.Collections;

public class TrackActionTest {

    @Test
    public void sendsTheUibusHitWithTheUrl() {
        UserTrackerService tracker = new UserTrackerService();
        UiServiceLocator.registerService(UserTrackerService.class, tracker);

        assertTrue(new TrackAction(action("track")).execute(new FilterContext("http://m.com/item?id=1")));

        assertEquals(Collections.singletonList("uibus http://m.com/item?id=1"), tracker.hits);
    }
}
