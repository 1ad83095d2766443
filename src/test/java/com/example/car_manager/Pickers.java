/*
 * Collects every view in the latest dialog's window, parents before children. It sets each
 * NumberPicker found, in that order, to the next given value, then clicks every button labelled
 * 确定.
 */
package com.example.car_manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives the picker dialog on top as a user would: turns its wheels, then taps "确定". */
final class Pickers {

    private Pickers() {
    }

    static void choose(int... values) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // Values are used in view-tree order, so a year and month dialog takes the year first;
        // callers must pass at least one value per picker, or values[next++] throws.
        int next = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(values[next++]);
            }
        }
        // The whole view list is built before any click, so a click that closes the dialog cannot
        // change what is walked.
        for (View view : views) {
            if (view instanceof Button && "确定".equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
    }

    /**
     * Depth-first, with each view added before its children.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
