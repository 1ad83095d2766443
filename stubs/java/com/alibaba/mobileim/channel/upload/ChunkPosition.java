/*
 * Stand-in for com.alibaba.mobileim.channel.upload.ChunkPosition of the Alibaba OpenIM SDK (not
 * served by any registry): where a chunk of a file starts and how long it is.
 */
package com.alibaba.mobileim.channel.upload;

/**
 * 分片位置。
 */
public class ChunkPosition {

    private final long offset;
    private final int length;

    public ChunkPosition(long offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
