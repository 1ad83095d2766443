/*
 * Tests the article list, launched with a type extra: 1 for maintenance articles and 2 for the
 * encyclopedia, each showing its own title. open builds the intent and runs setup. The list loads
 * asynchronously, so tests wait on adapter counts or on a view becoming visible. Gestures from the
 * classify tests drive paging and refresh on the same container id. A failing route counts
 * requests to show that a failed load is not retried alone, and that a later pull still sends
 * again.
 */
package com.example.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.classify.Gestures;
import com.example.global.MyApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class KnowledgeListActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    private KnowledgeListActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(KnowledgeListActivity.class, intent).setup().get();
    }

    // the maintenance articles page to the end; a tap opens the article with its share data
    @Test
    public void articlesPageAndOpen() {
        KnowledgeListActivity activity = open("1");
        RecyclerView list = activity.findViewById(R.id.lv_content);
        // The first page has three articles; the null check covers the moment before the adapter
        // is set.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The title 保养 comes first, then the first two article titles; startsWith ignores the rows
        // after them.
        assertTrue(Backend.texts(activity).startsWith("保养\n多久换一次机油\n刹车片的检查方法\n"));
        Gestures.pullUp(activity.findViewById(R.id.md_container));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        Gestures.pullUp(activity.findViewById(R.id.md_container));
        // The second pull-up finds no more articles, so the count stays 4 and this toast shows.
        assertEquals("亲，没有更多了", ShadowToast.getTextOfLatestToast());

        // Scrolling back and settling lays row 0 out again, so getChildAt(0) is the first article
        // rather than a lower row.
        list.scrollToPosition(0);
        Backend.settle(100);
        list.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeDeatilActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("多久换一次机油", article.getStringExtra("title"));
        // The list passes html whose image src already carries MyApplication.SERVER_URL.
        assertTrue(article.getStringExtra("html").contains("<img src=\"" + MyApplication.SERVER_URL + "/img/article_1.png\"/>"));
        List<String> data = article.getStringArrayListExtra("data");
        assertEquals(Backend.SERVER.url() + "/school/article/1", data.get(0));
        assertEquals("/img/article_1.png", data.get(3));
    }

    // the encyclopedia has its own title; with no articles the empty picture shows
    @Test
    public void encyclopediaAndEmptyList() {
        // Removing every type-2 article leaves the encyclopedia empty, so only its title text
        // remains and ll_no shows.
        Backend.SERVER.catalog.articles.removeIf(article -> article.get("type").getAsString().equals("2"));
        KnowledgeListActivity activity = open("2");
        Backend.waitFor(() -> activity.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
        assertEquals("百科\n", Backend.texts(activity));
    }

    // a list that fails to load is asked for once and its spinner ends
    @Test
    public void failedLoadIsNotResent() {
        AtomicInteger calls = new AtomicInteger();
        // Opening type 1 is what produces the counted calls, so this route serves the maintenance
        // list.
        Backend.SERVER.route("School/get_encyclopedia", request -> {
            calls.incrementAndGet();
            throw Backend.jsonFailure();
        });
        KnowledgeListActivity activity = open("1");
        Backend.waitFor(() -> calls.get() > 0);
        Backend.settle(500);
        // One call after 500 ms means the failed load was not resent on its own.
        assertEquals(1, calls.get());
        // A pull-down must still send a second request.
        Gestures.pullDown(activity.findViewById(R.id.md_container));
        Backend.waitFor(() -> calls.get() == 2);
    }
}
