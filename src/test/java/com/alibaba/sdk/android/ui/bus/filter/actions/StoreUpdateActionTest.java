/*
 * StoreUpdateAction edits one query parameter of the context URL according to mode. It fills value
 * templates from context parameters and, for update, from regexp groups. run() builds a fresh
 * context holding user=u 1 on every call, so each assertion starts from the same URL and
 * parameters.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import static com.alibaba.sdk.android.ui.bus.filter.actions.ActionFilterTest.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.ui.bus.filter.FilterContext;

import org.junit.Test;

public class StoreUpdateActionTest {

    private static String run(String url, String... keyValues) {
        FilterContext context = new FilterContext(url);
        context.putParameter("user", "u 1");
        new StoreUpdateAction(action("storeUpdate", keyValues)).execute(context);
        return context.getUrl();
    }

    @Test
    public void eachModeEditsTheQueryParameter() {
        String url = "http://m.com/p?a=1&b=2#top";

        // The value u 1 is form-encoded as u+1, and the new parameter is inserted before the #top
        // fragment.
        assertEquals("http://m.com/p?a=1&b=2&c=u+1#top", run(url, "key", "c", "value", "${user}", "mode", "addIfAbsent"));
        assertEquals(url, run(url, "key", "a", "value", "9", "mode", "addIfAbsent"));
        assertEquals("http://m.com/p?a=1&b=2&a=9#top", run(url, "key", "a", "value", "9", "mode", "append"));
        assertEquals("http://m.com/p?a=9&b=2#top", run(url, "key", "a", "value", "9", "mode", "replace"));
        // replace only changes an existing key; an absent key is not added.
        assertEquals(url, run(url, "key", "c", "value", "9", "mode", "replace"));
        assertEquals("http://m.com/p?b=2#top", run(url, "key", "a", "mode", "delete"));
        assertEquals(url, run(url, "key", "a", "value", "9", "mode", "other"));
    }

    @Test
    public void updateReplacesWithRegexpGroupsOrAdds() {
        String[] update = { "key", "v", "value", "${group_2}.${group_1}|${group_0}", "mode", "update",
                "regexp", "(\\d+)-(\\d+)" };

        // For 12-34, group_1 is 12, group_2 is 34 and group_0 is 12-34, so the template fills to
        // 34.12|12-34, with | encoded as %7C. Without a match the groups are empty, and a missing
        // key is appended.
        assertEquals("http://m.com/?v=34.12%7C12-34", run("http://m.com/?v=12-34", update));
        assertEquals("http://m.com/?v=.%7Cx", run("http://m.com/?v=x", update));
        assertEquals("http://m.com/?w=1&v=.%7C", run("http://m.com/?w=1", update));
    }

    @Test
    public void cachedValueIsReusedAndAMissingKeyFails() {
        StoreUpdateAction action = new StoreUpdateAction(
                action("storeUpdate", "key", "t", "value", "${user}", "mode", "append", "cacheable", "true"));
        FilterContext first = new FilterContext("http://m.com/");
        first.putParameter("user", "a");
        FilterContext second = new FilterContext("http://m.com/");
        second.putParameter("user", "b");

        assertTrue(action.execute(first));
        // With cacheable set to true, the value filled on the first run (a) is reused, so the
        // second context gets t=a even though its user is b.
        action.execute(second);

        assertEquals("http://m.com/?t=a", second.getUrl());
        assertFalse(new StoreUpdateAction(action("storeUpdate", "value", "1", "mode", "append"))
                .execute(new FilterContext("http://m.com/")));
    }
}
