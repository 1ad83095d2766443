/*
 * Drives one template chat row end to end under Robolectric. It starts the IM SDK, hosts a
 * chatting fragment in a real activity, builds an adapter over a single template message whose
 * text is a URL, and inflates and binds its row. The test then drives the row's WebViewClient by
 * hand. Finishing the page hides the loading indicator. A coupon link is refused with a toast
 * while no network is active and shows the coupon tip once one is. Plain web and phone links start
 * an activity with that URL as its data.
 */
package com.alibaba.mobileim.kit.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TemplateMessageAdapter2Test {

    @Test
    public void urlTemplateLoadsInTheWebViewAndCouponLinksApplyOnlyOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application is registered with SysUtil before YWAPI.init, so the SDK setup on the
        // next line runs against this test application.
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AspectChattingFragment fragment = new AspectChattingFragment();
        // commitNow attaches the fragment synchronously, so it is already in the activity when the
        // adapter is built on it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "chat").commitNow();
        List<YWMessage> messages = new ArrayList<YWMessage>();
        // The JSON puts the page URL in "text" and the row's sender label in "from". The asserts
        // below find the URL in the WebView and the label in the left_from TextView.
        TemplateMessage message = new TemplateMessage(20001, "{\"text\":\"https://shop.example/promo\",\"from\":\"门店活动\"}", "side");
        message.setAuthorId("cnhhupanshop");
        messages.add(message);
        TemplateMessageAdapter2 adapter = new TemplateMessageAdapter2(fragment, activity, messages, null, null, null);
        // obtainView inflates a row for position 0 and bindItemView fills it. The WebView and its
        // client are taken from this bound row.
        View row = adapter.obtainView(0);
        adapter.bindItemView(row, 0, new ContactSelection());
        WebView web = (WebView) row.findViewById(R.id.webview);
        assertEquals("https://shop.example/promo", shadowOf(web).getLastLoadedUrl());
        assertEquals("门店活动", ((TextView) row.findViewById(R.id.left_from)).getText().toString());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The loading indicator shows until the client's onPageFinished runs, which hides it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.plugin_msg_loading).getVisibility());
        client.onPageFinished(web, "https://shop.example/promo");
        assertEquals(View.GONE, row.findViewById(R.id.plugin_msg_loading).getVisibility());

        // The coupon link carries URL-encoded JSON after data=, naming the API to call. Encoding
        // with UTF-8 keeps the braces and quotes together as one query value.
        String coupon = "wangwang://menu/coupon?data=" + URLEncoder.encode("{\"api\":\"mtop.cb.menu.applyCoupon\"}", "UTF-8");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline for the next coupon click.
        shadowOf(network).setActiveNetworkInfo(null);
        client.shouldOverrideUrlLoading(web, coupon);
        // Idling the main looper runs the work that was posted to it, so the toast has been shown
        // before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.aliwx_net_null), ShadowToast.getTextOfLatestToast());

        // With a connected Wi-Fi network active, the same coupon link is accepted, and rebinding
        // the row then shows coupon_tips.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        client.shouldOverrideUrlLoading(web, coupon);
        adapter.bindItemView(row, 0, new ContactSelection());
        assertEquals(View.VISIBLE, row.findViewById(R.id.coupon_tips).getVisibility());
        // a later plain link opens its page instead of answering the old coupon callback
        client.shouldOverrideUrlLoading(web, "https://shop.example/rules");
        assertEquals("https://shop.example/rules", shadowOf(activity).getNextStartedActivity().getDataString());
        // a phone link is handed on like any other link
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
