/*
 * Follows one image url through OriginalImageHelper. At first no original is known.
 * createOriginalTag then leaves a marker file in StorageConstant.getFilePath(), named from the
 * url's image key plus "hasOriginal". Once a downloaded file named from the url exists, it takes
 * over as the resolved path. External storage is set to mounted before any path is built.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class OriginalImageHelperTest {

    @Test
    public void theOriginalIsFoundAsAFileOrByItsMarker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://img.example/big/1.jpg";
        YWImageMessageBody body = new YWImageMessageBody(url, "http://img.example/small/1.jpg");
        // With neither a marker nor a file, no path is found and the original should still be
        // offered.
        assertNull(OriginalImageHelper.getOriginalImagePath(body));
        assertTrue(OriginalImageHelper.shouldShowOriginal(UrlKeys.getImageKey(url), url));

        // After the marker is written, both lookups return its path and shouldShowOriginal turns
        // false.
        OriginalImageHelper.createOriginalTag(url);
        String marker = new File(StorageConstant.getFilePath(), UrlKeys.getImageKey(url) + "hasOriginal").getPath();
        assertEquals(marker, OriginalImageHelper.getOriginalImagePath(body));
        assertEquals(marker, OriginalImageHelper.resolveLocalPath(url));
        assertFalse(OriginalImageHelper.shouldShowOriginal(UrlKeys.getImageKey(url), url));

        File downloaded = new File(StorageConstant.getFilePath(), UrlKeys.getFileName(url));
        // Once the downloaded file exists, it wins over the marker.
        downloaded.createNewFile();
        assertEquals(downloaded.getPath(), OriginalImageHelper.resolveLocalPath(url));
        // An existing local path resolves to itself, and empty input gives null.
        assertEquals(downloaded.getPath(), OriginalImageHelper.resolveLocalPath(downloaded.getPath()));
        assertNull(OriginalImageHelper.resolveLocalPath(""));
    }
}
