/*
 * Stand-in for io.vov.vitamio.MediaPlayer of the Vitamio player library (not served by any
 * registry): the player handed to the listeners of io.vov.vitamio.widget.VideoView. It drives the
 * platform's android.media.MediaPlayer that the VideoView plays with.
 */
package io.vov.vitamio;

/**
 * 播放器：start/pause 作用于底层的 android.media.MediaPlayer。
 */
public class MediaPlayer {

    private final android.media.MediaPlayer mPlayer;

    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public interface OnBufferingUpdateListener {
        /** percent: how full the buffer needed to play is; 100 means playback can go on. */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
