/*
 * Stand-in for io.vov.vitamio.LibsChecker of the Vitamio player library (not served by any
 * registry). Vitamio checks here that its native decoders are installed; the stand-in player
 * (io.vov.vitamio.widget.VideoView) runs on the platform's android.media.MediaPlayer, which is
 * always there.
 */
package io.vov.vitamio;

import android.app.Activity;

/**
 * 播放库检查：平台播放器总是可用。
 */
public class LibsChecker {

    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
