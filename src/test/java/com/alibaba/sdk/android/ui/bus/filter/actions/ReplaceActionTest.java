/*
 * ReplaceAction rewrites the context URL. Every occurrence of a literal target or a regexp is
 * replaced by a template whose ${name} slots come from context parameters and whose ${group_n}
 * slots come from the match.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import static com.alibaba.sdk.android.ui.bus.filter.actions.ActionFilterTest.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.ui.bus.filter.FilterContext;

import org.junit.Test;

public class ReplaceActionTest {

    @Test
    public void targetIsReplacedByTheFilledTemplate() {
        FilterContext context = new FilterContext("http://old.com/a?u=http://old.com/b");
        context.putParameter("host", "new.com");

        assertTrue(new ReplaceAction(action("replace", "target", "old.com", "replacement", "${host}/${group_0}"))
                .execute(context));

        assertEquals("http://new.com/old.com/a?u=http://new.com/old.com/b", context.getUrl());
    }

    @Test
    public void regexpMatchesAreReplacedWithTheirGroupsAndValuesStayLiteral() {
        FilterContext context = new FilterContext("http://m.com/item/12?sku=34");
        // This value contains $1 and a backslash, and both must appear literally in the output
        // instead of being read as a group reference or an escape.
        context.putParameter("tag", "$1\\x");

        new ReplaceAction(action("replace", "regexp", "(\\d)(\\d)", "replacement", "${group_2}${group_1}${tag}"))
                .execute(context);

        assertEquals("http://m.com/item/21$1\\x?sku=43$1\\x", context.getUrl());
        // The URL as it was before the replacement is kept in the originalUrl parameter.
        assertEquals("http://m.com/item/12?sku=34", context.getParameters().get("originalUrl"));
    }
}
