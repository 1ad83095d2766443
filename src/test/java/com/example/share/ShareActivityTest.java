/*
 * Tests the share panel, opened with a four-item string list under data. Each platform button is
 * clicked on a fresh panel, and in this environment every share ends in a toast while the panel
 * finishes. Other tests close the panel by its mask and by the back key with no toast. A last test
 * saves the share picture from the server to a file whose path ShareUtils keeps.
 */
package com.example.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;
import com.example.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    private ShareActivity open() {
        // The picture path at index 3 is the same one the save test fetches from the server.
        ArrayList<String> data = new ArrayList<>(Arrays.asList("http://x/product/101", "无骨雨刮器", "静音刮拭", "/img/product_101.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putStringArrayListExtra("data", data);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    // each platform shares through the SDK and the panel flies out; a missing client is told to the user
    @Test
    public void eachPlatformSharesAndClosesThePanel() {
        int[] buttons = {R.id.tv_wx, R.id.tv_wxq, R.id.tv_qq, R.id.tv_qqz, R.id.tv_sina, R.id.tv_email};
        String wechat = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
        String qq = "QQ版本过低或者没有安装，需要升级或安装QQ才能使用！";
        // toasts[i] is the message expected for buttons[i]: the two WeChat targets share one, the
        // two QQ targets another, and weibo and email report a plain failure.
        String[] toasts = {wechat, wechat, qq, qq, "分享失败", "分享失败"};
        for (int i = 0; i < buttons.length; i++) {
            ShareActivity activity = open();
            // The panel's labels, one per line, match the six buttons in order.
            assertEquals("微信\n朋友圈\nQQ\nQQ空间\n新浪微博\n邮件\n", Backend.texts(activity));
            activity.findViewById(buttons[i]).performClick();
            Backend.waitFor(activity::isFinishing);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // the mask and the back key close the panel without sharing
    @Test
    public void maskAndBackClose() {
        ShareActivity activity = open();
        activity.findViewById(R.id.ll_container).performClick();
        // Finishing comes later than the mask click, so it is first asserted false and then waited
        // for.
        assertFalse(activity.isFinishing());
        Backend.waitFor(activity::isFinishing);
        ShareActivity again = open();
        again.onBackPressed();
        Backend.waitFor(again::isFinishing);
        // No toast at all shows that neither way of closing tried to share.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // the share picture is fetched from the server and kept as a file for the platforms
    @Test
    public void sharePictureIsSavedFromTheServer() {
        ShareUtils.saveShareImage(RuntimeEnvironment.getApplication(), MyApplication.SERVER_URL + "/img/product_101.png");
        File file = new File(ShareUtils.shareImagePath);
        assertTrue(file.length() > 0);
        assertEquals(120, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // A URL built from the string null must reset shareImagePath to null, even right after a
        // successful save.
        ShareUtils.saveShareImage(RuntimeEnvironment.getApplication(), MyApplication.SERVER_URL + "null");
        assertNull(ShareUtils.shareImagePath);
    }
}
