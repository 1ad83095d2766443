/*
 * Maps one row of the xUtils table cache_entry; callers fill name, content and time through the
 * setters before saving, and read only content back.
 */
package com.example.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 缓存表的一行：按名称(请求地址)保存一段内容及保存时间
 */
@Table(name = "cache_entry")
public class CacheEntry {

    /**
     * autoGen lets the database assign this id; no setter exists here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "content")
    private String content;

    @Column(name = "time")
    private String time;

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
