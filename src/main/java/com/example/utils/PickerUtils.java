/*
 * Creates pickers that are configured but not yet shown: date pickers limited to a year range, and
 * a single-column string picker. All of them are non-cyclic and cancellable.
 */
package com.example.utils;

import android.app.Activity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间与条件选择器
 */
public class PickerUtils {

    /** 选择过去的日期（生日、购车时间）：近100年；showDay为false时只选年月 **/
    public static TimePickerView createTimePicker(Activity activity, Date date, boolean showDay) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // If the current year is Y, the range is Y-100 to Y.
        return createTimePicker(activity, date, showDay, year - 100, year);
    }

    /** 选择将来的日期（预约时间）：今年起yearsAhead年内 **/
    public static TimePickerView createTimePicker(Activity activity, Date date, boolean showDay, int yearsAhead) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The range starts at the current year, e.g. yearsAhead 1 allows this year and next.
        return createTimePicker(activity, date, showDay, year, year + yearsAhead);
    }

    /**
     * The public overloads differ only by the int argument, and both resolve to this start/end
     * form.
     */
    private static TimePickerView createTimePicker(Activity activity, Date date, boolean showDay, int startYear, int endYear) {
        TimePickerView picker = new TimePickerView(activity,
                showDay ? TimePickerView.Type.YEAR_MONTH_DAY : TimePickerView.Type.YEAR_MONTH);
        picker.setRange(startYear, endYear);
        // Preselects date in the wheels.
        picker.setTime(date);
        picker.setCyclic(false);
        picker.setCancelable(true);
        return picker;
    }

    /** 单列选择器，selected为默认选中项 **/
    public static OptionsPickerView<String> createOptionsPicker(Activity activity, String title, ArrayList<String> options, int selected) {
        OptionsPickerView<String> picker = new OptionsPickerView<>(activity);
        picker.setPicker(options);
        picker.setTitle(title);
        picker.setCyclic(false);
        // selected is an index into options.
        picker.setSelectOptions(selected);
        picker.setCancelable(true);
        return picker;
    }
}
