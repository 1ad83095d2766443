/*
 * Supplies a fixed list of 27 entries to LetterIndexBar and forwards each newly chosen entry to an
 * optional listener.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖直的快速索引条："热门" 加 A-Z。按下或滑过某一格时回调该格的文字。
 */
public class QuickIndexBar extends LetterIndexBar {

    /**
     * The first cell is the "热门" entry, followed by one cell per letter.
     */
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnLetterUpdateListener mListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener listener) {
        mListener = listener;
    }

    @Override
    void onLetterChosen(String letter) {
        // With no listener set, a choice still highlights its cell but is not reported.
        if (mListener != null) {
            mListener.onLetterUpdate(letter);
        }
    }

    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);
    }
}
