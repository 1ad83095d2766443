package com.example.view;

import android.view.View;

import com.example.Backend;

/**
 * Taps a view whose click handler xUtils injects (@Event). xUtils drops a tap that comes within
 * 300 ms of the last one; a user's taps are that far apart, so every tap here counts.
 */
public final class EventTaps {

    private EventTaps() {
    }

    public static void tap(View view) {
        Backend.forgetLastTap();
        view.performClick();
    }
}
