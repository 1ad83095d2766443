/*
 * Drives the about screen's update check against a backend that each test first resets. One test
 * reads the shown version, taps the upgrade row, and follows the offered update dialog to the
 * download service it starts. The other raises the installed version code to 2, so the same tap
 * ends in a latest-version toast and shows no dialog.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.service.DownloadApkService;
import com.example.view.EventTaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AboutActivityTest {

    // the version, then a manual check: the server's newer version offers an update that starts the download
    @Test
    public void manualUpdateCheckOffersDownload() {
        Backend.reset();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Only the suffix is checked, so any label text before the version number may change
        // without breaking the test.
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().endsWith(" 1.0"));
        EventTaps.tap(activity.findViewById(R.id.layout_upgrade_version));
        // The check answers asynchronously, so the dialog is read only after one exists.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // getNextStartedService takes the first service the activity started, so confirming must
        // start the download service before any other.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("download_url").endsWith("/download/app-release.apk"));
    }

    // an app already at the server's version is told so, also when the first request meets an expired token
    @Test
    public void manualCheckOnLatestVersion() {
        Backend.reset();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version code is raised after setup, so it changes only what the later check
        // compares; the label set during setup is not read again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        EventTaps.tap(activity.findViewById(R.id.layout_upgrade_version));
        Backend.waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The latest-version answer must be a toast alone, with no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
