/*
 * Stand-in for com.alibaba.sdk.android.ui.bus.filter.FilterContext of the Alibaba UI-bus SDK (not
 * served by any registry): the URL going through the filters, its query string and the variables
 * of the action templates.
 */
package com.alibaba.sdk.android.ui.bus.filter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 过滤上下文：URL 和模板变量。
 */
public class FilterContext {

    private String url;
    private final Map<String, String> parameters = new HashMap<String, String>();

    public FilterContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void putParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * 第一次改写前把 URL 记为变量 originalUrl，模板可用 ${originalUrl}。
     */
    public void prepareUrlReplace() {
        if (!parameters.containsKey("originalUrl")) {
            parameters.put("originalUrl", url);
        }
    }

    /**
     * 查询参数的值（已解码），没有时返回 null。
     */
    public String getQueryParameter(String key) {
        for (String pair : pairs()) {
            if (key.equals(decode(name(pair)))) {
                int eq = pair.indexOf('=');
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    public void addQueryParameter(String key, String value) {
        List<String> pairs = pairs();
        pairs.add(encode(key) + "=" + encode(value));
        setPairs(pairs);
    }

    /** 此参数的每一处都换成新值 */
    public void replaceQueryParameter(String key, String value) {
        edit(key, value);
    }

    /** 删去此参数的每一处 */
    public void removeQueryParameter(String key) {
        edit(key, null);
    }

    private void edit(String key, String value) {
        List<String> pairs = pairs();
        ListIterator<String> it = pairs.listIterator();
        while (it.hasNext()) {
            if (key.equals(decode(name(it.next())))) {
                if (value == null) {
                    it.remove();
                } else {
                    it.set(encode(key) + "=" + encode(value));
                }
            }
        }
        setPairs(pairs);
    }

    /** "?" 与 "#" 之间以 "&" 分开的各项 */
    private List<String> pairs() {
        List<String> pairs = new ArrayList<String>();
        int q = url.indexOf('?');
        int end = fragmentStart();
        if (q >= 0 && q < end) {
            for (String pair : url.substring(q + 1, end).split("&")) {
                if (pair.length() > 0) {
                    pairs.add(pair);
                }
            }
        }
        return pairs;
    }

    private void setPairs(List<String> pairs) {
        int q = url.indexOf('?');
        int end = fragmentStart();
        StringBuilder sb = new StringBuilder(url.substring(0, q >= 0 && q < end ? q : end));
        for (int i = 0; i < pairs.size(); i++) {
            sb.append(i == 0 ? '?' : '&').append(pairs.get(i));
        }
        url = sb.append(url.substring(end)).toString();
    }

    private int fragmentStart() {
        int f = url.indexOf('#');
        return f < 0 ? url.length() : f;
    }

    private static String name(String pair) {
        int eq = pair.indexOf('=');
        return eq < 0 ? pair : pair.substring(0, eq);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
