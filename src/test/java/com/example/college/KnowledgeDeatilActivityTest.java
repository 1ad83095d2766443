/*
 * Tests the article page in two ways of opening. In one, the list passes html, title and share
 * data; in the other, only an article id arrives and the page fetches the article itself. open
 * sets the target class on a bare intent and runs the activity through setup, and page reads the
 * last HTML given to the WebView. Each test then taps the title's right icon and checks the data
 * list the share screen receives.
 */
package com.example.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;
import com.example.share.ShareActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class KnowledgeDeatilActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    private KnowledgeDeatilActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), KnowledgeDeatilActivity.class);
        return Robolectric.buildActivity(KnowledgeDeatilActivity.class, intent).setup().get();
    }

    /**
     * Returns null until the activity has loaded anything into the WebView;
     * articleFromAPushIsFetched waits on that to know the fetch finished.
     */
    private static ShadowWebView.LoadDataWithBaseURL page(KnowledgeDeatilActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_container)).getLastLoadDataWithBaseURL();
    }

    // an article from the list shows centred under its title; the share button passes its data on
    @Test
    public void articleFromTheListShowsAndShares() {
        // The four entries are the article link, title, body and image path, in the same order the
        // push test expects for a fetched article.
        ArrayList<String> data = new ArrayList<>(Arrays.asList("http://x/1", "多久换一次机油", "<p>正文</p>", "/img/article_1.png"));
        KnowledgeDeatilActivity activity = open(new Intent().putExtra("html", "<p>五千公里</p><img src=\"/img/a.png\"/>")
                .putExtra("title", "多久换一次机油").putStringArrayListExtra("data", data));
        // The page wraps the body in a centred paragraph, drops the inner closing p so one closes
        // the whole, and prefixes the relative src: /img/a.png becomes MyApplication.SERVER_URL
        // followed by /img/a.png.
        assertEquals("<p style=\"text-align: center;\"><p>五千公里<img src=\"" + MyApplication.SERVER_URL + "/img/a.png\"/></p>",
                page(activity).data);
        assertEquals("多久换一次机油\n", Backend.texts(activity));
        activity.findViewById(R.id.iv_title_right).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the same list the page was opened with.
        assertEquals(data, share.getStringArrayListExtra("data"));
    }

    // an article named by a push message is fetched from the server, then shown and shared the same way
    @Test
    public void articleFromAPushIsFetched() {
        // With only id 5, the page has no html or title and must fetch both.
        KnowledgeDeatilActivity activity = open(new Intent().putExtra("id", "5"));
        Backend.waitFor(() -> page(activity) != null);
        assertTrue(page(activity).data.contains("利用废气推动涡轮"));
        assertEquals("涡轮增压是什么\n", Backend.texts(activity));
        activity.findViewById(R.id.iv_title_right).performClick();
        List<String> data = shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("data");
        // For a fetched article the share link is built as the server URL plus /school/article/
        // and the id.
        assertEquals(Arrays.asList(Backend.SERVER.url() + "/school/article/5", "涡轮增压是什么",
                "<p>利用废气推动涡轮，提升进气量。</p>", "/img/article_5.png"), data);
    }
}
