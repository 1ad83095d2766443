/*
 * Covers the settings screen for a logged-in user: the account number, the cache size computed
 * from the cache directory, clearing it, the about and app-store entries, and logging out after a
 * confirm dialog. setUp resets the backend and logs in user 1 before every test. The cache file is
 * written before the activity is built, so the size is read with the file present.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // user name and cache size; clearing the cache; the screens it opens; logging out after a confirm
    @Test
    public void settingsClearCacheAndLogOut() throws IOException {
        File cached = new File(MyApplication.sContext.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 512 KiB of zeros shows as 0.5MB, since 524288 / 1048576 = 0.5, printed with one
            // decimal.
            out.write(new byte[512 * 1024]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_id)).getText().toString());
        TextView cache = activity.findViewById(R.id.tv_cache);
        assertEquals("0.5MB", cache.getText().toString());
        activity.findViewById(R.id.rl_clear).performClick();
        // Clearing updates the label at once, without rebuilding the screen, and deletes the file
        // itself.
        assertEquals("0.0MB", cache.getText().toString());
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_encourage).performClick();
        // The market URI carries the app's package name, so renaming the package changes this
        // expected string.
        assertEquals("market://details?id=com.example.administrator.chelezai",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btn_exiut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出账号吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Login state and finishing are checked only after the dialog's confirm button.
        assertFalse(MyApplication.isLogin());
        assertTrue(activity.isFinishing());
    }
}
