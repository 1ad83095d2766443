/*
 * Checks that the customer-service screen loads the page URL the stub server gives it, shows its
 * title, and that the URL really serves HTML.
 */
package com.example.product_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LjServiceActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // Nothing in the app opens this screen: it loads the customer-service page the server names, an HTML page
    @Test
    public void loadsTheServicePage() throws IOException {
        LjServiceActivity activity = Robolectric.buildActivity(LjServiceActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wv_container);
        // The URL comes from a server reply, so the test polls until the shadow WebView has
        // recorded a load instead of asserting right after setup.
        Backend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(Backend.SERVER.url() + "/service/chat.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("连奖客服\n", Backend.texts(activity));
        // The shadow WebView only records the URL. A separate HTTP request to the same address
        // proves the stub server answers it with 200 and an HTML content type.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
    }
}
