/*
 * Stand-in for com.alibaba.sdk.android.ut.UserTrackerService of the Alibaba SDK (not served by any
 * registry): the analytics tracker, an outside service; this one only records each hit.
 */
package com.alibaba.sdk.android.ut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户行为统计。
 */
public class UserTrackerService {

    /** 记下的统计点："事件 参数" */
    public final List<String> hits = new ArrayList<String>();

    public void sendCustomHit(String event, String arg, Map<String, String> props) {
        hits.add(event + " " + arg);
    }
}
