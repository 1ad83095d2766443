/*
 * Tests ActionFilter, which is given a FilterInfo of named match rules and a map of actions.
 * doFilter runs those actions on a FilterContext when a rule matches the URL. The helpers build an
 * ActionInfo from alternating name/value strings, and filter() keys the actions a0, a1 and so on
 * in a LinkedHashMap, which keeps their order. The result is true if an action reports success. It
 * is false when no rule matches, when the matches are null, or when no action succeeds.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.ui.bus.MatchInfo;
import com.alibaba.sdk.android.ui.bus.filter.FilterContext;
import com.alibaba.sdk.android.ui.bus.filter.FilterInfo;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionFilterTest {

    /**
     * In keyValues, even indexes are parameter names and odd indexes their values, so the array
     * must have an even length.
     */
    static FilterInfo.ActionInfo action(String type, String... keyValues) {
        FilterInfo.ActionInfo info = new FilterInfo.ActionInfo();
        info.type = type;
        info.parameters = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            info.parameters.put(keyValues[i], keyValues[i + 1]);
        }
        return info;
    }

    private static MatchInfo match(String regexp) {
        MatchInfo info = new MatchInfo();
        info.regexp = regexp;
        return info;
    }

    private static FilterInfo filter(Map<String, MatchInfo> matches, FilterInfo.ActionInfo... actions) {
        FilterInfo info = new FilterInfo();
        info.matchInfos = matches;
        info.actionInfos = new LinkedHashMap<>();
        for (FilterInfo.ActionInfo action : actions) {
            info.actionInfos.put("a" + info.actionInfos.size(), action);
        }
        return info;
    }

    @Test
    public void anyMatchRunsEveryActionOnce() {
        Map<String, MatchInfo> matches = new LinkedHashMap<>();
        matches.put("shop", match("shop\\.com"));
        matches.put("item", match("/item"));
        // Among the patterned rules only item matches this URL, and n=1 appears once, which shows
        // that each action runs only once.
        matches.put("all", match(null));
        FilterContext context = new FilterContext("http://m.com/item?id=1");

        // putParam stores a=1 first; storeUpdate then fills ${a} from the context parameters and
        // appends n=1 to the query.
        boolean result = new ActionFilter(filter(matches, action("putParam", "key", "a", "value", "1"),
                action("storeUpdate", "key", "n", "value", "${a}", "mode", "append"))).doFilter(context);

        assertTrue(result);
        assertEquals("http://m.com/item?id=1&n=1", context.getUrl());
    }

    @Test
    public void resultIsTrueIfAnyActionIsAndFalseWhenNothingRuns() {
        FilterContext context = new FilterContext("http://m.com/item");
        Map<String, MatchInfo> item = Collections.singletonMap("item", match("/item"));

        assertTrue(new ActionFilter(filter(item, action("storeUpdate"), action("putParam", "key", "k", "value", "v")))
                .doFilter(context));
        assertEquals("v", context.getParameters().get("k"));
        // A storeUpdate with no key fails, so with no other action the filter returns false.
        assertFalse(new ActionFilter(filter(item, action("storeUpdate"))).doFilter(context));

        FilterInfo.ActionInfo put = action("putParam", "key", "x", "value", "1");
        assertFalse(new ActionFilter(filter(Collections.singletonMap("other", match("/other")), put)).doFilter(context));
        assertFalse(new ActionFilter(filter(null, put)).doFilter(context));
        // An unknown action type counts as not run, and x is never stored because no earlier put
        // had a matching rule.
        assertFalse(new ActionFilter(filter(item, action("unknown"))).doFilter(context));
        assertFalse(context.getParameters().containsKey("x"));
    }
}
