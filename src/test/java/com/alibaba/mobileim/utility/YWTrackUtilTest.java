/*
 * Drives YWTrackUtil through one ordered sequence on a shared callback that turns each outcome
 * into a string, so the index of each entry in results follows the order of the calls. addTrack
 * before init fails with code -1, and an empty title fails after init. Two adds with the same
 * title yield one success entry, which puts the reportTrackTime result at index 3.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import apphost.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class YWTrackUtilTest {

    private final List<String> results = new ArrayList<String>();
    private final IWxCallback callback = new IWxCallback() {
        public void onSuccess(Object... result) {
            results.add("ok " + result[0]);
        }

        public void onError(int code, String info) {
            results.add(code + " " + info);
        }

        public void onProgress(int progress) {
        }
    };

    @Test
    public void tracksAreReportedOnceInitialisedAndARepeatedTitleIsSkipped() {
        YWTrackUtil.addTrack("机油详情", "https://shop.example/item/7", callback);
        assertEquals("-1 addTrack fail, 请先调用init()方法", results.get(0));
        YWTrackUtil.init("cnhhupanbob");
        YWTrackUtil.addTrack("", "https://shop.example/item/7", callback);
        assertEquals("-1 addTrack fail, title不能为空！", results.get(1));
        YWTrackUtil.addTrack("机油详情", "https://shop.example/item/7", callback);
        // The same title again produces no callback, which is why results holds exactly 4 entries
        // after the duration report.
        YWTrackUtil.addTrack("机油详情", "https://shop.example/item/7", callback);
        YWTrackUtil.reportTrackTime(1500, callback);
        assertEquals(4, results.size());
        // Slashes in the reported URL come back escaped as \/ inside the JSON string.
        assertEquals("ok {\"code\":0,\"url\":\"https:\\/\\/shop.example\\/item\\/7\"}", results.get(2));
        assertEquals("ok {\"code\":0,\"duration\":\"1500\"}", results.get(3));
    }
}
