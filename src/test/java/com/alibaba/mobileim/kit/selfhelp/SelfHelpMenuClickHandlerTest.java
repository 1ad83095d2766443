/*
 * Checks SelfHelpMenuClickHandler wired to a ChattingSelfHelpMenuBar. A menu tap counts the click
 * and writes the count into the action's data. It shows a progress popup and hands the item to the
 * app's task receiver, and the popup closes once the receiver runs the callback it was given. The
 * receiver is installed on the shared TaskDispatcher, so the test removes it again before the dial
 * case.
 */
package com.alibaba.mobileim.kit.selfhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.PopupWindow;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SubMenuItem;
import com.alibaba.mobileim.lib.model.selfhelpmenu.TopMenuItem;
import com.alibaba.mobileim.ui.selfhelpmenu.ChattingSelfHelpMenuBar;
import com.alibaba.mobileim.utility.ITaskReceiver;
import com.alibaba.mobileim.utility.TaskDispatcher;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SelfHelpMenuClickHandlerTest {

    @Test
    public void aMenuTapCountsTheClickShowsProgressAndHandsTheActionToTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> tasks = new ArrayList<Object>();
        final List<Runnable> done = new ArrayList<Runnable>();
        // Records the task id, its parameter and the completion callback, so the test can check
        // them and end the task itself.
        TaskDispatcher.getInstance().setTaskReceiver(new ITaskReceiver() {
            public void onTaskBegin(int task, Object para, Runnable cb) {
                tasks.add(task);
                tasks.add(para);
                done.add(cb);
            }

            // The context overload goes to the same recording path, so either form of dispatch
            // shows up in tasks.
            public void onTaskBegin(Context context, int task, Object para, Runnable cb) {
                onTaskBegin(task, para, cb);
            }

            // Returns "type:argument count", so a call with type 7 and two arguments yields "7:2".
            public Object getCustomData(int type, Object... args) {
                return type + ":" + args.length;
            }
        });
        ChattingSelfHelpMenuBar bar = new ChattingSelfHelpMenuBar(activity);
        activity.setContentView(bar);
        new SelfHelpMenuClickHandler(activity, "https://shop.example/menu", bar).registerListeners();
        TopMenuItem item = new TopMenuItem();
        // Status works as the click count here: 2 becomes 3 after the tap, and that 3 shows up as
        // eventBonding.clickNum inside the data parameter.
        item.setStatus(2);
        item.setAction("wangwang://menu/query?data={\"params\":{\"menuId\":\"5\"}}");
        bar.clickMenu(item, 0);
        assertEquals(3, item.getStatus());
        assertEquals("{\"params\":{\"menuId\":\"5\",\"eventBonding\":{\"clickNum\":3}}}",
                Uri.parse(item.getAction()).getQueryParameter("data"));
        // The receiver gets task 6 with the tapped item itself as its parameter.
        assertEquals(6, tasks.get(0));
        assertSame(item, tasks.get(1));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Running the stored callback is what hides the progress popup.
        done.get(0).run();
        assertFalse(popup.isShowing());
        assertEquals("7:2", TaskDispatcher.getInstance().getCustomData(7, "a", "b"));

        // a dial action gets no progress popup; without a receiver the task is dropped
        TaskDispatcher.getInstance().setTaskReceiver(null);
        SubMenuItem dial = new SubMenuItem();
        dial.setAction("wangwang://system/dial?num=10086");
        // The dial item still ends at status 1, but no new popup appears, and getCustomData gives
        // null once no receiver is set.
        bar.clickSubMenu(dial, 1);
        assertEquals(1, dial.getStatus());
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
        assertNull(TaskDispatcher.getInstance().getCustomData(7));
    }
}
