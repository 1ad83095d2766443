/*
 * Stand-in for com.bigkoo.pickerview.TimePickerView of the Android-PickerView library 2.x (not
 * served by any registry), with the library's names: a Dialog with one NumberPicker per field of
 * the chosen Type (year-month-day or year-month); "确定" hands the chosen Date to the
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：按类型显示年/月/日或年/月列。
 */
public class TimePickerView extends BasePickerView {

    /** Which fields the picker shows. */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    /** Null for Type.YEAR_MONTH. */
    private final NumberPicker mDay;
    private OnTimeSelectListener mTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        mYear = addPicker();
        mYear.setMinValue(1990);
        mYear.setMaxValue(2100);
        mMonth = addPicker();
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mDay = type == Type.YEAR_MONTH_DAY ? addPicker() : null;
        if (mDay != null) {
            mDay.setMinValue(1);
        }
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYear.setOnValueChangedListener(dayRange);
        mMonth.setOnValueChangedListener(dayRange);
        setTime(null);
    }

    /** Years the year column offers. */
    public void setRange(int startYear, int endYear) {
        mYear.setMinValue(startYear);
        mYear.setMaxValue(endYear);
        applyCyclic();
    }

    /** Moves the columns to the given date (now when null). */
    public void setTime(Date date) {
        mCalendar.setTime(date == null ? new Date() : date);
        mYear.setValue(mCalendar.get(Calendar.YEAR));
        mMonth.setValue(mCalendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        if (mDay != null) {
            mDay.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        mTimeSelectListener = timeSelectListener;
    }

    /** The day column offers the days of the chosen month. */
    private void updateDayRange() {
        if (mDay == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        applyCyclic();
    }

    @Override
    protected void onConfirm() {
        // The time of day, and without a day column the day, come from the date last set.
        Calendar chosen = (Calendar) mCalendar.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        chosen.set(Calendar.YEAR, mYear.getValue());
        chosen.set(Calendar.MONTH, mMonth.getValue() - 1);
        chosen.set(Calendar.DAY_OF_MONTH, mDay != null ? mDay.getValue()
                : Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mTimeSelectListener != null) {
            mTimeSelectListener.onTimeSelect(chosen.getTime());
        }
    }
}
