/*
 * Builds two bottom picker dialogs that share one custom layout. The month picker lists "全部" and
 * then months from the current one back to January of startYear, and the filter picker's options
 * depend on a type argument. The dialogs, the month list and the current filter list sit in static
 * fields, so a listener's selected position can be turned back into a label or value through
 * getMonthLabel, getFilterLabel and getFilterValue. formatYearMonth converts a month label into a
 * zero-padded year-month string.
 */
package app.imageutil;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlavex.module.me.R;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import timber.log.Timber;

public class DatePickerHelper {
    /**
     * Holds the month dialog while it is shown; its confirm and cancel buttons reset this field to
     * null after closing it.
     */
    private static OptionsPickerView pickerDialog;
    /**
     * Month labels with "全部" at index 0, built once and reused while non-empty; getMonthLabel
     * reads it by picker position, so showMonthPicker must have run first.
     */
    private static List<String> monthOptions;
    private static OptionsPickerView bottomPickerDialog;
    public static final int ITEM_ALL = 0;
    public static final int ITEM_EXPENSE = 1;//支出
    /**
     * Mirrors the items last shown in the filter picker, so picker positions map to labels and
     * values.
     */
    private static List<PickerItem> filterItems = new ArrayList<>();

    public static OptionsPickerView getPickerDialog() {
        return pickerDialog;
    }

    public static OptionsPickerView setPickerDialog(OptionsPickerView builder) {
        pickerDialog = builder;
        return builder;
    }

    public static OptionsPickerView getBottomPickerDialog() {
        return bottomPickerDialog;
    }

    /**
     * Always starts with 全部(0) and 支出(1). Type 1 adds 获得 and type 0 adds 收入, both with value 2,
     * and any other type leaves only two items. The shared filterItems list is replaced so later
     * lookups match what is shown.
     */
    public static List<PickerItem> buildFilterItems(int type) {
        List<PickerItem> items = new ArrayList<>();
        items.add(new PickerItem("全部", ITEM_ALL));
        items.add(new PickerItem("支出", ITEM_EXPENSE));
        if (type == ITEM_EXPENSE) {
            items.add(new PickerItem("获得", 2));//获得
        } else if (type == ITEM_ALL) {
            items.add(new PickerItem("收入", 2));
        }
        filterItems.clear();
        filterItems.addAll(items);
        return items;
    }

    /**
     * Turns "2020年3月" into "2020-3", splits on "-", and pads a one-digit month to give "2020-03";
     * "全部" becomes "", and a two-digit month such as "2020年11月" comes out as "2020-11".
     */
    public static String formatYearMonth(String label) {
        if (label.equals("全部")) {
            return "";
        }
        label = label.replace("年", "-").replace("月", "");
        String[] labels = label.split("-");
        Timber.e("%s  %s", labels[0], labels[1]);
        if (labels[1].length() == 1) {
            label = String.format("%s-%s%s", labels[0], "0", labels[1]);
        }
        return label;
    }

    public static String emptyDateKey() {
        // Formats two empty parts, so the result is just "-".
        return String.format("%s-%s", "", "");
    }

    public static String getMonthLabel(int month) {
        return monthOptions.get(month);
    }

    public static int getFilterValue(int position) {
        return filterItems.get(position).value;
    }

    public static String getFilterLabel(int position) {
        return filterItems.get(position).label;
    }

    private static void initMonthOptions() {
        int startYear = 2019;
        if (monthOptions == null || monthOptions.isEmpty()) {
            Calendar calendar = new GregorianCalendar();
            Date date = new Date();
            calendar.setTime(date);
            monthOptions = new ArrayList<>();
            monthOptions.add("全部");
            // Calendar.MONTH counts from 0, so curMonth + 1 is the current month number; in March
            // the current year contributes 3月, 2月, 1月, and each earlier year down to startYear
            // then adds all twelve months, newest first.
            int curMonth = calendar.get(Calendar.MONTH);
            int curYear = calendar.get(Calendar.YEAR);
            // 从当前月份倒序列出到起始年份的1月
            for (int i = curMonth + 1; i >= 1; i--) {
                monthOptions.add(String.format("%s年%s月", curYear, i));
            }
            for (int y = curYear - 1; y >= startYear; y--) {
                for (int m = 12; m >= 1; m--) {
                    monthOptions.add(String.format("%s年%s月", y, m));
                }
            }
        }
        // Uses pickerDialog, so that field has to be assigned before this method runs.
        pickerDialog.setPicker(monthOptions);
    }


    public static void showFilterPicker(Context context, int type, OnOptionsSelectListener listener) {
        // Outside taps cannot close this dialog, so only the two buttons dismiss it; confirm calls
        // returnData to pass the selected position to the listener before closing.
        bottomPickerDialog = new OptionsPickerBuilder(context, listener)
                .setLayoutRes(R.layout.me_dialog_pick_date, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
                        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getBottomPickerDialog().returnData();
                                getBottomPickerDialog().dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getBottomPickerDialog().dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false).build();
        bottomPickerDialog.setPicker(buildFilterItems(type));
        bottomPickerDialog.show();
    }

    public static void showMonthPicker(Context context, OnOptionsSelectListener listener) {
        // Uses the same layout as the filter picker, but both buttons also reset pickerDialog to
        // null after dismissing it.
        pickerDialog = new OptionsPickerBuilder(context, listener)
                .setLayoutRes(R.layout.me_dialog_pick_date, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
                        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getPickerDialog().returnData();
                                getPickerDialog().dismiss();
                                setPickerDialog(null);
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getPickerDialog().dismiss();
                                setPickerDialog(null);
                            }
                        });
                    }
                })
                .setOutSideCancelable(false).build();
        // Must follow the assignment above, because it loads the month list into the new
        // pickerDialog.
        initMonthOptions();
        pickerDialog.show();
    }


    /**
     * Option row for the filter picker; getPickerViewText supplies the text shown, and value is
     * the code that getFilterValue returns.
     */
    public static class PickerItem implements IPickerViewData {
        public String label;
        public int value;

        public PickerItem(String label, int value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String getPickerViewText() {
            return label;
        }
    }
}
