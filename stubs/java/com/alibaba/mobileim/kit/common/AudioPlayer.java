/*
 * Stand-in for com.alibaba.mobileim.kit.common.AudioPlayer of the Alibaba OpenIM SDK (not served by
 * any registry): plays one audio file at a time (a MediaPlayer).
 */
package com.alibaba.mobileim.kit.common;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放。
 */
public class AudioPlayer {

    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Stops what plays and plays the file; false when it cannot be played. */
    public boolean play(String path) {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            return true;
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
            return false;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
