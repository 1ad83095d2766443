package com.example.OpenIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.WxChattingActvity;
import com.alibaba.mobileim.utility.NotificationUtils;
import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class OpenIMServiceActivityTest {

    @Before
    public void setUp() {
        // Clears the login and MyApplication.mIMKit, so the IM state of an earlier test cannot
        // make a check here pass.
        Backend.reset();
    }

    /** The service screen as the home screen opens it; returns the chat screen it hands on to. */
    private Intent openService(boolean visitor) {
        Intent intent = new Intent().putExtra("is_visitor", visitor);
        Activity service = Robolectric.buildActivity(OpenIMServiceActivity.class, intent).setup().get();
        // The service screen finishes itself once it has started the chat. waitFor fails after 15
        // s if it never finishes.
        Backend.waitFor(service::isFinishing);
        // A null here, meaning no chat was started, makes the callers fail at getComponent.
        return shadowOf(service).getNextStartedActivity();
    }

    // a logged-in user's IM account comes from the server, the IM login runs and the chat opens
    @Test
    public void loggedInUserReachesTheChat() {
        Backend.login("1");
        Intent chat = openService(false);
        assertEquals(WxChattingActvity.class.getName(), chat.getComponent().getClassName());
        // The IM login has to have completed, not just the chat intent been started.
        assertTrue(MyApplication.isLoginOpenIM());
        assertEquals("lx13800000001", MyApplication.mIMKit.getUserId());
    }

    // for a guest: the guest notice, then the chat under a visitor account
    @Test
    public void guestIsToldAndChatsAsVisitor() {
        // No login here, so the app is in its logged-out state from reset.
        Intent chat = openService(true);
        assertEquals("你现在是游客身份噢", ShadowToast.getTextOfLatestToast());
        assertEquals(WxChattingActvity.class.getName(), chat.getComponent().getClassName());
        assertTrue(MyApplication.mIMKit.getUserId().startsWith("visitor"));
    }

    // the chat page has the app's title bar, no time rows, a number tap offers three
    // actions, and a double tap enlarges the text
    @Test
    public void chatPageFollowsTheAppsAdvice() {
        Backend.login("1");
        // The chat is built from the very intent the service screen started, so it gets the same
        // extras the app put there.
        WxChattingActvity chat = Robolectric.buildActivity(WxChattingActvity.class, openService(false)).setup().get();
        assertTrue(Backend.texts(chat).contains("在线客服"));
        // The first fragment is assumed to be the chat fragment. The cast fails if the chat
        // activity shows anything else first.
        ChattingFragment fragment = (ChattingFragment) chat.getSupportFragmentManager().getFragments().get(0);
        fragment.sendMessage("请回电 13912345678");
        // find returns null if the sent text is not on screen, and the click below then throws.
        TextView message = find(chat.getWindow().getDecorView(), "请回电 13912345678");
        // (?s) lets the dot match line breaks, so any two-digit:two-digit pair anywhere in the
        // screen's texts fails the test.
        assertFalse(Backend.texts(chat).matches("(?s).*\\d\\d:\\d\\d.*"));  // the time rows are blanked
        message.performClick();
        // The first tap on a message holding a phone number opens a three-action list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals("呼叫", dialog.getListView().getAdapter().getItem(0));
        // The list is dismissed so that the next tap reaches the message itself.
        dialog.dismiss();
        float size = message.getTextSize();
        // A second tap on the same message must make its text larger than the size recorded before
        // it.
        message.performClick();
        assertTrue(message.getTextSize() > size);
    }

    // a message notification carries the app's icon and name and opens the service screen
    @Test
    public void notificationUsesTheAppsAdvice() {
        Backend.login("1");
        openService(false);
        YWConversation conversation = new YWConversation("乐享小助手");
        // Uses the IM kit that openService left logged in, so the notification is built for that
        // account.
        new NotificationUtils(RuntimeEnvironment.getApplication(), MyApplication.mIMKit)
                .notifyMessage(conversation, new YWMessage("乐享小助手", "您好", 0), 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects at least one posted notification and throws if there is none.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("乐享客服", shadowOf(notification).getContentTitle().toString());
        assertEquals(R.mipmap.notify_logo, notification.getSmallIcon().getResId());
        // The notification's PendingIntent has to lead back to the service screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpenIMServiceActivity.class.getName(), open.getComponent().getClassName());
    }

    // the service contact gets the local avatar; the app fetches no other profile
    @Test
    public void contactCallbacksGiveTheServiceAvatar() {
        Backend.login("1");
        openService(false);
        IYWContact service = MyApplication.mIMKit.getContactService()
                .getContactProfileInfo("乐享小助手", YWAPI.getAppKey());
        // The avatar path is the local drawable's resource id written as a string.
        assertEquals(String.valueOf(R.drawable.aliwx_photo_self_online), service.getAvatarPath());
        // Any other contact id gets no profile at all.
        assertNull(MyApplication.mIMKit.getContactService().getContactProfileInfo("u2", YWAPI.getAppKey()));
    }

    /**
     * Searches the views depth first and returns the first TextView whose whole text equals the
     * given string. It returns null if none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
