/*
 * Provides the week header row for the calendar library, built from an inflated layout whose
 * children must all be TextViews because of the cast. It relabels the children when the week's
 * start day changes and marks the header cell matching the selected date.
 */
package com.torlavex.module.college.core.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;
import com.torlavex.module.college.R;

import com.haibin.calendarview.Calendar;

public class CustomWeekBar extends WeekBar {
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.college_layout_view_custom_week_bar, this, true);
        setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    public void onWeekStartChange(int currentOrientation) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekLabel(i, currentOrientation));
        }
    }

    /**
     * A value of 1 reads the array in order, 2 shifts it forward one place and any other value
     * shifts it back one place, wrapping at both ends. Under 2, position 6 reads weeks[0];
     * otherwise, position 0 reads weeks[6] and position 3 reads weeks[2].
     */
    private String getWeekLabel(int position, int currentOrientation) {
        String[] weeks = getContext().getResources().getStringArray(R.array.college_chinese_week_string_array);
        if (currentOrientation == 1) {
            return weeks[position];
        } else if (currentOrientation == 2) {
            return weeks[position == 6 ? 0 : position + 1];
        } else {
            return weeks[position == 0 ? 6 : position - 1];
        }

    }

    @Override
    public void onDateSelected(Calendar calendar, int i, boolean haveClickSelectEvent) {
        // selectedIndex starts at 0, so the first call clears child 0 before marking the new
        // child.
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, i);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }
}
