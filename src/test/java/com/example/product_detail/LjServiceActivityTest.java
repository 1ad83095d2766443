package com.example.product_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LjServiceActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // E-PD-9 (nothing in the app opens this screen): it loads the customer-service page the server names
    @Test
    public void loadsTheServicePage() {
        LjServiceActivity activity = Robolectric.buildActivity(LjServiceActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wv_container);
        Backend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(Backend.SERVER.url() + "/service/chat.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("连奖客服\n", Backend.texts(activity));
    }
}
