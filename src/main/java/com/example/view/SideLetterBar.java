/*
 * Supplies a fixed list of 28 entries to LetterIndexBar and reports each newly chosen entry to an
 * optional listener. It also mirrors the entry in an optional overlay TextView, which is shown on
 * a choice and hidden on release.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 城市列表右侧的字母条："定位"、"热门" 加 A-Z。触摸时回调所在的字母，并在浮层 TextView 中显示它，松手后浮层隐藏。
 */
public class SideLetterBar extends LetterIndexBar {

    private static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private TextView mOverlay;
    private OnLetterChangedListener mListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }

    /**
     * 触摸时显示当前字母的浮层
     */
    public void setOverlay(TextView overlay) {
        // This view only sets the overlay's text and visibility; it does not add it to any layout.
        mOverlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    void onLetterChosen(String letter) {
        if (mListener != null) {
            mListener.onLetterChanged(letter);
        }
        if (mOverlay != null) {
            mOverlay.setText(letter);
            mOverlay.setVisibility(VISIBLE);
        }
    }

    @Override
    void onLetterReleased() {
        if (mOverlay != null) {
            // Hidden with GONE; the next choice makes it visible again.
            mOverlay.setVisibility(GONE);
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
