/*
 * Stand-in for io.vov.vitamio.widget.VideoView of the Vitamio player library (not served by any
 * registry), with the members the app calls. It plays through the platform's
 * android.media.MediaPlayer on its surface and reports to Vitamio-style listeners. Buffering is
 * reported the Vitamio way: percent of the buffer needed to play, so 100 once the stream is
 * prepared or has buffered again, 0 while it stalls.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * 视频播放控件：setVideoURI 后异步准备，缓冲就绪时通过缓冲监听报告 100。
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    private static final int VIDEO_LAYOUT_STRETCH = 2;

    private Uri mUri;
    private android.media.MediaPlayer mMediaPlayer;
    /** Wrapper of mMediaPlayer handed to the listeners. */
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private SurfaceHolder mSurfaceHolder;
    private MediaController mMediaController;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoLayout = 1;
    private float mAspectRatio;

    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player outlives its surface here and only loses its display, and the same player
            // gets the next surface in surfaceCreated. Vitamio's VideoView instead releases the
            // player when its surface is destroyed and opens the video again once a new surface is
            // created.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(mSurfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        release();
        final android.media.MediaPlayer player = new android.media.MediaPlayer();
        mMediaPlayer = player;
        mPlayer = new MediaPlayer(player);
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPrepared = true;
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                    mMediaController.show();
                }
                reportBuffering(100);
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    reportBuffering(0);
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    reportBuffering(100);
                }
                return false;
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mMediaController != null) {
                    mMediaController.hide();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mPlayer);
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                reportError(what, extra);
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), mUri);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            reportError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void reportBuffering(int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, percent);
        }
    }

    /** An error the listener does not handle ends playback, as Vitamio's error dialog does. */
    private void reportError(int what, int extra) {
        mPrepared = false;
        if (mMediaController != null) {
            mMediaController.hide();
        }
        boolean handled = mOnErrorListener != null && mOnErrorListener.onError(mPlayer, what, extra);
        if (!handled && mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mPlayer);
        }
    }

    public void setMediaController(MediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            mMediaController.setAnchorView(anchor);
            mMediaController.setEnabled(mPrepared);
        }
    }

    /**
     * Vitamio picks its decoder quality here; the platform player has no such setting, so the
     * value has no effect.
     */
    public void setVideoQuality(int quality) {
    }

    /**
     * Sizes the view to the video: layout 2 (stretch) fills the space given, any other layout
     * keeps the aspect ratio (aspectRatio, or the video's own when 0) inside that space.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        float ratio = mAspectRatio > 0 ? mAspectRatio
                : mVideoWidth > 0 && mVideoHeight > 0 ? (float) mVideoWidth / mVideoHeight : 0;
        // Every layout other than stretch is fitted inside the measured space in this stub.
        // Vitamio's setVideoLayout sizes the view against the screen's display metrics, keeps the
        // video's own size for the origin layout when it fits the screen, and crops to fill for
        // the zoom layout.
        if (mVideoLayout != VIDEO_LAYOUT_STRETCH && ratio > 0 && width > 0 && height > 0) {
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mPrepared && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void start() {
        // A start() made before preparation finishes is dropped in this stub, so nothing plays
        // until start() is called again after onPrepared. Vitamio's VideoView remembers the
        // request and starts playing once the stream is prepared.
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    /** May be called from any thread, also after stopPlayback. */
    @Override
    public synchronized void pause() {
        if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long msec) {
        // A seek made before preparation is ignored here. Vitamio's VideoView keeps the position
        // and seeks to it once the stream is prepared.
        if (mPrepared) {
            mMediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        release();
    }

    private synchronized void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }
}
