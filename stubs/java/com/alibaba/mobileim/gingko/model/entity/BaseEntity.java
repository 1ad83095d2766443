/*
 * Stand-in for com.alibaba.mobileim.gingko.model.entity.BaseEntity of the Alibaba OpenIM SDK (not
 * served by any registry): a stored entity with its row id.
 */
package com.alibaba.mobileim.gingko.model.entity;

/**
 * 实体基类。
 */
public class BaseEntity {

    /** The database row id (_id). */
    protected long id;

    public long getId() {
        return id;
    }
}
