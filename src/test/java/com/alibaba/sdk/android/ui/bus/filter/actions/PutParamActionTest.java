/*
 * PutParamAction.execute returns true in both cases. With key and value set it stores the pair in
 * the context parameters; with the value missing it stores nothing, so only from=push remains.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import static com.alibaba.sdk.android.ui.bus.filter.actions.ActionFilterTest.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.ui.bus.filter.FilterContext;

import org.junit.Test;

import java.util.Collections;

public class PutParamActionTest {

    @Test
    public void putsTheParameterOnlyWhenKeyAndValueAreSet() {
        FilterContext context = new FilterContext("http://m.com/");

        assertTrue(new PutParamAction(action("putParam", "key", "from", "value", "push")).execute(context));
        assertTrue(new PutParamAction(action("putParam", "key", "to")).execute(context));

        assertEquals(Collections.singletonMap("from", "push"), context.getParameters());
    }
}
