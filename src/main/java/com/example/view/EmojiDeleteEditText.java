/*
 * Adds an input filter that strips the characters EmojiUtils flags from whatever is typed or
 * pasted. A text watcher shows a clear icon as the right compound drawable only while there is
 * text. Releasing a tap over that icon empties the field, and the watcher then hides the icon.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.utils.EmojiUtils;

/**
 * 搜索输入框：不接受表情字符；有文字时右侧显示清除按钮，点它清空内容。
 */
public class EmojiDeleteEditText extends EditText {

    private Drawable mClearDrawable;

    public EmojiDeleteEditText(Context context) {
        this(context, null);
    }

    public EmojiDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size, for example 48px for 40px text. Bounds are
        // set here because setCompoundDrawables uses the drawable's own bounds.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // The new filter is appended, so filters already set from XML, such as a length limit,
        // keep working.
        InputFilter[] oldFilters = getFilters();
        InputFilter[] filters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
        filters[oldFilters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!EmojiUtils.containsInvalidChars(source.subSequence(start, end).toString())) {
                    // Returning null accepts the inserted text unchanged.
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                // Otherwise each char is tested on its own, and only the accepted ones are kept.
                for (int i = start; i < end; i++) {
                    String c = String.valueOf(source.charAt(i));
                    if (!EmojiUtils.containsInvalidChars(c)) {
                        sb.append(c);
                    }
                }
                return sb.toString();
            }
        };
        setFilters(filters);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Sets the icon for any text already present at inflation.
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起的位置落在右侧清除按钮上时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            // Consuming the release means super.onTouchEvent never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
