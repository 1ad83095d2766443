package com.example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media provider, as far as the app needs it: when the app hands a file:// picture
 * target to the camera, Android asks the media provider to scan the file ("scan_file") and passes
 * the content:// Uri it answers instead. Robolectric has no media provider; the test host installs
 * this one (authority "media") and keeps the files it was asked to scan.
 */
public class HostMediaProvider extends EmptyProvider {

    public static final List<String> scanned = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            scanned.add(arg);
            out.putParcelable(Intent.EXTRA_STREAM,
                    Uri.parse("content://media/external/file/" + scanned.size()));
        }
        return out;
    }
}
