/*
 * Stand-in for com.alibaba.mobileim.lib.model.datamodel.IDBModel of the Alibaba OpenIM SDK (not
 * served by any registry): a model that gives its database row.
 */
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

/**
 * 数据库模型。
 */
public interface IDBModel {

    ContentValues getContentValues();
}
