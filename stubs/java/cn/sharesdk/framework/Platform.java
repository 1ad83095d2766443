/*
 * Stand-in for cn.sharesdk.framework.Platform of MobTech ShareSDK (not served by any registry).
 * share() cannot reach another app here: it reports the share to the listener as failed, with
 * the error the platform gives (see shareError()).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.function.Supplier;

/**
 * 分享平台。
 */
public abstract class Platform {

    /** Action code of a share. */
    public static final int ACTION_SHARE = 9;

    private final Context mContext;
    private final String mName;
    private final Supplier<Throwable> mShareError;
    private PlatformActionListener mListener;

    /**
     * @param name the platform's NAME, which getName() returns
     */
    protected Platform(Context context, String name) {
        this(context, name, null);
    }

    /**
     * @param shareError makes the error a share fails with (its client app is missing)
     */
    protected Platform(Context context, String name, Supplier<Throwable> shareError) {
        mContext = context;
        mName = name;
        mShareError = shareError;
    }

    public Context getContext() {
        return mContext;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return mListener;
    }

    /**
     * Reports the share as failed to the listener (on the calling thread).
     */
    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE, shareError());
        }
    }

    /**
     * Why a share fails: the client app is missing, or for platforms without one, no share
     * service.
     */
    protected Throwable shareError() {
        return mShareError != null ? mShareError.get()
                : new Throwable(getName() + " share error: share service not available");
    }

    /**
     * 分享参数。
     */
    public static class ShareParams {
        public String title;
        public String text;
        public String imagePath;

        public ShareParams() {
        }
    }
}
