/*
 * Checks the APK download service. It is started with a download URL on the stub server, waits
 * until the server counts one download, then expects the saved archive to be gone, no installer
 * screen to be started and no notification to be left showing.
 */
package com.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.example.Backend;
import com.example.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DownloadApkServiceTest {

    // the service downloads the APK from the server; an archive not signed like the app is deleted, not installed
    @Test
    public void downloadsTheApk() {
        Backend.reset();
        // Marks external storage as mounted, so the service can write the APK there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("download_url", Backend.SERVER.url() + "/download/app-release.apk");
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1).get();
        Backend.waitFor(() -> Backend.SERVER.account.downloads == 1);
        // The server-side count rises once the file is served; the settle gives the service time
        // to write the file and then handle it.
        Backend.settle(500);
        assertFalse(new File(PermissionUtils.getSdCardDir() + "app-release.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
