/*
 * Stand-in for com.alibaba.mobileim.gingko.model.tribe.TribeInfo of the Alibaba OpenIM SDK (not
 * served by any registry): one tribe (group) of the account.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import android.database.Cursor;

/**
 * 群信息。
 */
public class TribeInfo {

    private long tribeId;
    private int cacheType;
    private int atFlag;
    private int msgRecFlag;

    public long getTribeId() {
        return tribeId;
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    /** 1 = kept (persistent), otherwise transient. */
    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    public int getMsgRecFlag() {
        return msgRecFlag;
    }

    public void setMsgRecFlag(int msgRecFlag) {
        this.msgRecFlag = msgRecFlag;
    }

    /** Reads a tribe table row: tribeid, cacheType, recType = (atFlag << 8) | msgRecFlag. */
    public void readFromCursor(Cursor cursor) {
        int index = cursor.getColumnIndex("tribeid");
        tribeId = index < 0 ? 0 : cursor.getLong(index);
        index = cursor.getColumnIndex("cacheType");
        cacheType = index < 0 ? 0 : cursor.getInt(index);
        index = cursor.getColumnIndex("recType");
        int recType = index < 0 ? 0 : cursor.getInt(index);
        atFlag = recType >> 8;
        msgRecFlag = recType & 0xff;
    }
}
