/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), written for this
 * project; not the library's code. A dialog with a DatePicker limited to the range, plus OK and
 * Cancel; returnData() reports the picked day.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener selectListener;
    private final DatePicker datePicker;

    public TimePickerView(Context context, OnTimeSelectListener selectListener,
                          Calendar startDate, Calendar endDate, Calendar date) {
        super(context, true);
        this.selectListener = selectListener;
        // A system DatePicker stands in for the library's wheel columns, so only year, month and
        // day can be picked.
        datePicker = new DatePicker(context);
        if (startDate != null && endDate != null && !startDate.after(endDate)) {
            datePicker.setMinDate(startDate.getTimeInMillis());
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        Calendar initial = date != null ? date : Calendar.getInstance();
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH));
        contentContainer.addView(datePicker);
        addDefaultButtons(this::returnData);
    }

    public void returnData() {
        if (selectListener != null) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            selectListener.onTimeSelect(picked.getTime(), null);
        }
    }
}
