/*
 * Stand-in for com.bigkoo.pickerview.OptionsPickerView of the Android-PickerView library 2.x (not
 * served by any registry), with the library's names, for a single list of options: a Dialog with
 * one NumberPicker; "确定" reports the chosen index to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;

/**
 * 条件选择器：显示一列选项（各项的 toString）。
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker mOptions1;
    private OnOptionsSelectListener mOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        mOptions1 = addPicker();
    }

    public void setPicker(ArrayList<T> optionsItems) {
        String[] labels = new String[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        // The shown labels must never be fewer than the range, so the range is cut first.
        mOptions1.setDisplayedValues(null);
        mOptions1.setMinValue(0);
        mOptions1.setMaxValue(Math.max(0, labels.length - 1));
        mOptions1.setDisplayedValues(labels.length == 0 ? null : labels);
        applyCyclic();
    }

    public void setSelectOptions(int option1) {
        mOptions1.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        mOptionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onConfirm() {
        if (mOptionsSelectListener != null) {
            mOptionsSelectListener.onOptionsSelect(mOptions1.getValue(), 0, 0);
        }
    }
}
