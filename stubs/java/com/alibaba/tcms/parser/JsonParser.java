/*
 * Stand-in for com.alibaba.tcms.parser.JsonParser of the Alibaba OpenIM SDK (not served by any
 * registry): JSON of the push settings (org.json).
 */
package com.alibaba.tcms.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 推送JSON解析。
 */
public class JsonParser {

    private static final JsonParser instance = new JsonParser();

    public static JsonParser getInstance() {
        return instance;
    }

    /** {"task": frequency, ...} */
    public String toJsonString(Map<String, Integer> frequencies) {
        return new JSONObject(frequencies).toString();
    }

    /** The map of {"task": frequency, ...}; empty for bad JSON, entries without a number dropped. */
    public Map<String, Integer> parseFrequencies(String json) {
        Map<String, Integer> frequencies = new HashMap<String, Integer>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (object.opt(key) instanceof Number) {
                    frequencies.put(key, object.getInt(key));
                }
            }
        } catch (JSONException e) {
            frequencies.clear();
        }
        return frequencies;
    }
}
