/*
 * Holds one shared map from task name to heartbeat frequency and mirrors it into persistent
 * storage as a JSON string under the key "push_heart_freq_key". getOrCreate must run first, since
 * it builds the instance, stores the context and loads the saved map. Until then, getInstance
 * returns null. Each setFrequency call rewrites the whole stored JSON.
 */
package com.alibaba.tcms.heartbeat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.parser.JsonParser;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.store.PersistManager;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 任务心跳频率管理者
 *
 */
public class HeartbeatManager {

    public static HeartbeatManager instance = null;
    private Context context;
    private Map<String, Integer> heartFreqMap = null;

    private HeartbeatManager() {

    }


    public static synchronized HeartbeatManager getInstance() {
        return instance;

    }

    /**
     * The context is stored only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public synchronized static  HeartbeatManager getOrCreate(Context context) {

        if (instance == null) {
            instance = new HeartbeatManager();
            instance.context = context;
            initHeartMap();
        }
        return instance;

    }

    /**
     * 初始化或持久化保存任务心跳信息
     *
     */
    private static void initHeartMap() {
        PushLog.i("HeartbeatManager", "beagin init heartMap------");
        instance.heartFreqMap = new HashMap<String, Integer>();
        String heatJson = PersistManager.getInstance().getString(instance.context, "push_heart_freq_key","");
        PushLog.i("HeartbeatManager", "heatJson is:" + heatJson);

        // With no saved data, or an empty object, the empty map is serialized and stored so the
        // key holds valid JSON.
        if (TextUtils.isEmpty(heatJson) || heatJson.equals("{}")) {
            heatJson = JsonParser.getInstance().toJsonString(instance.heartFreqMap);
            PersistManager.getInstance().putString(instance.context,"push_heart_freq_key", heatJson);
        } else {
            instance.heartFreqMap = JsonParser.getInstance().parseFrequencies(heatJson);
            // If the saved JSON parses to no entries, the stored value is cleared to an empty
            // string.
            if (instance.heartFreqMap.isEmpty()) {
                PersistManager.getInstance().putString(instance.context,"push_heart_freq_key", "");
            }
        }

    }


    public Integer getFrequency(String taskName) {

        Integer heartbeatFreq = heartFreqMap.get(taskName);
        // A missing entry or a stored 0 falls back to 300, so an unknown task gets 300 rather than
        // null.
        if (null == heartbeatFreq || heartbeatFreq == 0) {
            heartbeatFreq = 300;
        }
        return heartbeatFreq;
    }

    public void setFrequency(String taskName,int heartbeatFreq) {

        heartFreqMap.put(taskName, heartbeatFreq);
        String heatJson = JsonParser.getInstance().toJsonString(instance.heartFreqMap);
        PersistManager.getInstance().putString(context, "push_heart_freq_key", heatJson);

    }


}
