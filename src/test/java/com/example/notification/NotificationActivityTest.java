/*
 * Checks the message-centre overview for logged-in user 1: three rows, one per message kind, each
 * with its latest message and an unread dot. Taps are checked through the intents in the shadow's
 * started-activity queue. An OK result is then fed back through receiveResult, so the activity's
 * result handling is exercised without starting the child screen.
 */
package com.example.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.utils.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // one row per kind with its latest message and an unread dot; a row opens its list, whose OK clears the dot
    @Test
    public void listsKindsWithUnreadDotsAndOpensThem() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getChildCount() == 3);
        // Matches the first row's title, date and latest message, followed by the second row's
        // title, as one run of the collected text.
        assertTrue(Backend.texts(activity).contains("系统通知\n2018-03-08\n退货申请审核通过\n物流通知"));
        View system = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, system.findViewById(R.id.v_unread).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_unread).getVisibility());
        system.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.systemMessageUrl, next.getStringExtra("url"));
        // receiveResult delivers the child's OK as if it had finished. The 100 ms settle lets any
        // refresh it starts complete before row 0 is rebound and checked.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        Backend.settle(100);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_unread).getVisibility());
        // Logistics reuses OtherNotificationActivity with its own url, while coupons open a
        // separate screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ApiUrls.shippingNotifyUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(DiscountNotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
