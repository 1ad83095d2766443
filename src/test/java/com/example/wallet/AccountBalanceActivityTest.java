/*
 * Tests the balance-history screen against the stub backend with user 1 logged in. The balance
 * comes from the intent, history rows load page by page as the list is pulled up at its end, an
 * empty history raises a toast, and a failing request is made once. setUp resets the backend
 * before login so each test starts from the same seeded data. open() always passes a balance of
 * 500.00.
 */
package com.example.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AccountBalanceActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private AccountBalanceActivity open() {
        Intent intent = new Intent().putExtra("balance", "500.00");
        return Robolectric.buildActivity(AccountBalanceActivity.class, intent).setup().get();
    }

    /** A pull up on the refresh container with the list scrolled to its end. */
    public static void pullUp(View container, RecyclerView list) {
        // Scrolls to the last row and lets it settle 100 ms, so the drag below starts with the
        // list at its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.settle(100);
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 to y 100 at x 100: down, two upward moves, then up, 300 pixels in all;
        // every event shares one timestamp.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    // E-WALLET-2: the balance passed in, the history newest first and a second page on a pull up
    @Test
    public void showsHistoryByPages() {
        // Nine copies of the seeded first row, with remarks 充值1 to 充值9, make ten entries, which
        // the first page shows in full.
        for (int i = 1; i <= 9; i++) {
            JsonObject row = Backend.SERVER.wallet.history.get(0).deepCopy();
            row.addProperty("remark", "充值" + i);
            Backend.SERVER.wallet.history.add(row);
        }
        AccountBalanceActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertTrue(Backend.texts(activity).startsWith("账户余额\n可用余额（元）\n500.00"));
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(Backend.texts(activity).contains("充值9\n2018-03-01 10:20\n+600.00元"));
        pullUp(activity.findViewById(R.id.md_container), list);
        // The pull brings a second page, taking the list from 10 to 12 rows; the next pull finds
        // nothing more and shows the toast.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 12);
        pullUp(activity.findViewById(R.id.md_container), list);
        assertEquals("亲，没有更多明细了", ShadowToast.getTextOfLatestToast());
    }

    // E-WALLET-2: no history at all is told; "立即使用" goes shopping
    @Test
    public void emptyHistoryIsToldAndUseNowGoesHome() {
        Backend.SERVER.wallet.history.clear();
        AccountBalanceActivity activity = open();
        Backend.waitFor(() -> "亲，暂无消费记录噢".equals(ShadowToast.getTextOfLatestToast()));
        Backend.settle(350); // the app ignores a second tap within 300 ms
        activity.findViewById(R.id.btn_at_once_user).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // a failed request is not sent again at once
    @Test
    public void failedPageIsNotResentAtOnce() {
        AtomicInteger calls = new AtomicInteger();
        Backend.SERVER.route("User/account_record", r -> {
            calls.incrementAndGet();
            throw Backend.jsonFailure();
        });
        open();
        // Waits half a second; a single call in that time means the failure did not trigger an
        // immediate retry.
        Backend.settle(500);
        assertEquals(1, calls.get());
    }
}
