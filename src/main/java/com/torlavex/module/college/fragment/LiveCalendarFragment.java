/*
 * Shows a month calendar above a list of the live sessions for one selected day, in live or replay
 * mode chosen by the "status" argument. initView wires the views and the calendar's select
 * listener, and initListener creates the view model and observes three results: the days in a
 * month that have sessions (marked on the calendar), the entries for one day (shown in the list),
 * and the tag URLs of a recorded session (opened in the player). Picking a day, stepping with the
 * previous/next buttons or choosing a month in the picker all act on the calendar view.
 * onCalendarSelect reloads the day list and month marks, and records the day in the
 * GregorianCalendar field that the buttons step from.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.MarginDecoration;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.LiveNoPermissionActivity;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.core.data.entity.live.LiveTimeInMonthBean;
import com.torlavex.module.college.viewmodel.LiveListViewModel;

import app.ui.list.item.ListItem;
import college.adapter.LiveInfoItem;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *  @memo        直播日历
 * </pre>
 */
public class LiveCalendarFragment
        extends BaseFragment
        implements View.OnClickListener, CalendarView.OnCalendarSelectListener {

    /**
     * 显示顶部年份字样
     */
    private TextView monthDayText;
    /**
     * 显示月份
     */
    private TextView lunarText;

    /**
     * Outer scroll view, scrolled back to the top after a month is picked so the calendar is in
     * view.
     */
    private NestedScrollView scrollContainer;

    private CalendarView calendarView; //日历类

    private TextView previousDayView; //上一天
    private TextView dateTitleView; //中间日期显示
    private TextView nextDayView; //下一天

    /**
     * Sessions of the selected day; its own nested scrolling is turned off in initView so it
     * scrolls with the outer container.
     */
    private RecyclerView selectedDayList; //列表

    private LiveListViewModel viewModel;
    /**
     * Baseline day captured once in initView; onCalendarSelect measures every later selection
     * against it to build the "N天前" or "N天后" title.
     */
    private Calendar selectedCalendar; //初始选中的日期
    private int selectedYear;
    /**
     * Kept because the tag-list observer only receives a code and message, and needs this id to
     * open the no-permission page.
     */
    private String selectedLiveId; //最近点击的直播 id

    private HLAdapter listAdapter;
    /**
     * Last selected day with a 0-based month; shiftSelectedDay adds or subtracts a day from it and
     * the month picker overwrites it.
     */
    private GregorianCalendar calendar = new GregorianCalendar();

    /**
     * Month is 1-based here, as the calendar view expects; the result's toString is used as the
     * key in the scheme map.
     */
    private Calendar buildCalendar(int year, int month, int day) {
        Calendar cal = new Calendar();
        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(day);
        return cal;
    }

    /**
     * 获取当前年月，月份补零，格式为 yyyy-MM
     *
     * @return 当前年月
     */
    private String formatCurrentMonth() {
        // Uses the view's current month, not the selected one; month 3 becomes "03", month 12
        // stays "12", and the year is joined in front with a hyphen.
        int month = calendarView.getCurMonth();
        String monthStr = month < 10
                ? String.format("0%s", month)
                : String.valueOf(month);
        return String.format("%s-%s", calendarView.getCurYear(), monthStr);
    }

    /**
     * Same yyyy-MM format as formatCurrentMonth, but taken from the given calendar instead of the
     * current month.
     */
    private String formatYearMonth(Calendar cal) {
        int month = cal.getMonth();
        String monthStr = month < 10
                ? String.format("0%s", month)
                : String.valueOf(month);
        return String.format("%s-%s", cal.getYear(), monthStr);
    }

    /**
     * Current day as yyyy-MM-dd with month and day padded to two digits; loadData uses it for the
     * first list request.
     */
    private String formatCurrentDate() {
        int month = calendarView.getCurMonth();
        int day = calendarView.getCurDay();
        String monthStr = month < 10
                ? String.format("0%s", month)
                : String.valueOf(month);
        String dayStr = day < 10
                ? String.format("0%s", day)
                : String.valueOf(day);
        return String.format("%s-%s-%s", calendarView.getCurYear(), monthStr, dayStr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_live_calendar;
    }

    @Override
    public void initListener() {
        // Scoped to this fragment, so the live and replay instances each hold their own view model
        // and mode.
        viewModel = new BaseViewModelProvider(this).get(LiveListViewModel.class);

        // Days that have sessions in the requested month; each becomes a marked date in the
        // calendar view.
        viewModel.getMonthTimes().observe(this, new SimpleObserver<List<LiveTimeInMonthBean>>() {
            @Override
            public void onSuccess(List<LiveTimeInMonthBean> data) {
                super.onSuccess(data);

                // A fresh map each time, keyed by the calendar's string form, so two beans for the
                // same day collapse into one mark.
                Map<String, Calendar> map = new HashMap<>();
                for (LiveTimeInMonthBean bean : data) {
                    Calendar calendar = buildCalendar(bean.getYear(), bean.getMonth(), bean.getDay());
                    map.put(calendar.toString(), calendar);
                }

                calendarView.setSchemeDate(map);
            }
        });

        // Entries for one day; loading, error and empty states are each shown as a single
        // placeholder item in the adapter.
        viewModel.getSearchEntries().observe(this, new SimpleObserver<List<ListItem>>() {
            @Override
            public void showError(int code, String error) {
                super.showError(code, error);
                listAdapter.showErrorItem();
            }

            @Override
            public void showLoading() {
                super.showLoading();
                listAdapter.showLoadingItem();
            }

            @Override
            public void onSuccess(List<ListItem> data) {
                super.onSuccess(data);
                if (data.isEmpty()) {
                    listAdapter.showEmptyItem();
                } else {
                    listAdapter.setNewData(data);
                }
            }
        });

        // Result of loadTags for a recorded session: on success the returned list is handed to the
        // player as its URL list.
        viewModel.getTagList().observe(this, new SimpleObserver<List<String>>(getActivity()) {
            @Override
            public void showError(int code, String error) {
                super.showError(code, error);
                // Only codes 400 and 401 open the no-permission page, with the id of the last
                // clicked session; other errors get only the superclass handling.
                if (code == 401 || code == 400) {
                    LiveNoPermissionActivity.start(getContext(), selectedLiveId);
                }
            }

            @Override
            public void onSuccess(List<String> data) {
                super.onSuccess(data);
                TxSimplePlayerActivity.startWithUrlList(getContext(), data);
            }
        });
    }

    @Override
    public void initView(View view) {
        scrollContainer = view.findViewById(R.id.container_scroll);
        monthDayText = view.findViewById(R.id.tv_month_day);
        lunarText = view.findViewById(R.id.tv_lunar);
        calendarView = view.findViewById(R.id.calendarView);

        previousDayView = view.findViewById(R.id.live_img_previous_day);
        dateTitleView = view.findViewById(R.id.live_tv_date_title);
        nextDayView = view.findViewById(R.id.live_img_next_day);

        selectedDayList = view.findViewById(R.id.live_rv_selected_day_list);

        nextDayView.setOnClickListener(this);
        previousDayView.setOnClickListener(this);

        listAdapter = new HLAdapter();

        // Lets the list move with the outer NestedScrollView instead of scrolling on its own.
        selectedDayList.setNestedScrollingEnabled(false);
        selectedDayList.setLayoutManager(new LinearLayoutManager(getContext()));
        selectedDayList.setAdapter(listAdapter);
        selectedDayList.addItemDecoration(new PaddingDecoration(getContext(), 16));
        selectedDayList.addItemDecoration(new MarginDecoration(getContext(), 16, 0, 16, 16));

        calendarView.setOnCalendarSelectListener(this);
        // 获取顶部年份 月份数字
        selectedYear = calendarView.getCurYear();

        // lunarText carries the month and also opens the month picker, while monthDayText carries
        // the year.
        lunarText.setText(String.format("%s月", calendarView.getCurMonth()));
        monthDayText.setText(String.format("%s年", calendarView.getCurYear()));

        // Read after the listener is set; this is the day that later selections are compared to.
        selectedCalendar = calendarView.getSelectedCalendar();
        dateTitleView.setText("课表");

        lunarText.setOnClickListener(this);

        listAdapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // Each row is read as a LiveInfoItem. Recorded sessions request their tags
                // (answered by the tag observer), advance sessions open course details, and any
                // other type does nothing.
                LiveBean bean = ((LiveInfoItem) listAdapter.getItemAs(position)).getLive();
                int liveType = bean.getLiveType();
                if (liveType == LiveBean.TYPE_RECORD) {
                    selectedLiveId = bean.getId();
                    viewModel.loadTags(bean.getId());
                } else if (liveType == LiveBean.TYPE_ADVANCE) {
                    CourseDetailsActivity.start(getContext(), bean.getId());
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Set by the two factories at the end of the class: true for the live page, false for the
        // replay page.
        boolean isLive = getArguments().getBoolean("status");
        // The mode is set before both loads so the month marks and the day list are both filtered
        // by it.
        viewModel.setLiveOnly(isLive);
        viewModel.loadMonthTimes(formatCurrentMonth());
        viewModel.loadSearchEntries(formatCurrentDate());
    }

    @Override
    public void onClick(View view) {
        // The two day buttons step the selection by one day; the month text opens the picker.
        if (view == previousDayView) {
            // 选中前一天
            shiftSelectedDay(false);
        } else if (view == nextDayView) {
            // 选中后一天
            shiftSelectedDay(true);
        } else if (view == lunarText) {
            // 显示时间选择器
            showMonthPicker();
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        // nothing
    }
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Java months are 0-based while the calendar view's are 1-based, hence the minus one. The
        // previous and next buttons step on from this day.
        this.calendar.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());

        // Header and list follow the newly selected day, whether it was tapped or reached through
        // scrollToCalendar.
        lunarText.setVisibility(View.VISIBLE);
        monthDayText.setText(String.format("%s年", calendar.getYear()));
        lunarText.setText(String.format("%s月", calendar.getMonth()));

        selectedYear = calendar.getYear();
        viewModel.loadSearchEntries(formatFullDate(calendar));

        // A negative difference is shown as days before the baseline, so -2 gives "2天前", 3 gives
        // "3天后", and 0 gives "课表".
        int days = calendar.differ(selectedCalendar);

        if (days == 0) {
            dateTitleView.setText("课表");
        } else if (days < 0) {
            dateTitleView.setText(String.format("%s天前", Math.abs(days)));
        } else {
            dateTitleView.setText(String.format("%s天后", Math.abs(days)));
        }
        // Marks are reloaded for the selected day's month, so moving into another month also
        // refreshes its marked days.
        viewModel.loadMonthTimes(formatYearMonth(calendar));
    }

    /**
     * 显示时间选择器
     */
    private void showMonthPicker() {
        // The picked date is stored in the shared calendar field, so the day buttons then step
        // from it.
        new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                // GregorianCalendar months are 0-based, so 1 is added before passing the month to
                // the calendar view.
                calendarView.scrollToCalendar(calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH) + 1, calendar.get(GregorianCalendar.DAY_OF_MONTH));
                // Month marks are requested directly from the picked date, in yyyy-MM form.
                viewModel.loadMonthTimes(formatYearMonth(buildCalendar(calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH) + 1, calendar.get(GregorianCalendar.DAY_OF_MONTH))));
                scrollContainer.scrollTo(0, 0);
            }
        }).build().show();
    }

    /**
     * 传入日历类获取带0格式的年月日字符串(2019-09-25)
     *
     * @param calendar 日历类
     * @return 格式化的年月日
     */
    private String formatFullDate(Calendar calendar) {
        // Uses the given day's 1-based month; a month of 9 and day of 5 give the "09" and "05"
        // parts.
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();

        // 月份格式化为两位数
        String monthStr = month < 10
                ? String.format("0%s", month)
                : String.valueOf(month);

        // 天数部分格式化为两位数
        String dayStr = day < 10
                ? String.format("0%s", day)
                : String.valueOf(day);
        return String.format("%s-%s-%s", year, monthStr, dayStr);
    }

    /**
     * 根据传入的标志位选中前一天或后一天
     *
     * @param isAfter true后一天 false前一天
     */
    private void shiftSelectedDay(boolean isAfter) {
        // Adding to DAY_OF_YEAR carries over month and year ends; stepping forward from the last
        // day of a month lands on day 1 of the next month.
        int unit = GregorianCalendar.DAY_OF_YEAR;
        calendar.add(unit, isAfter ? 1 : -1);

        int yearSelected = calendar.get(GregorianCalendar.YEAR);
        // Converts back to the 1-based month that the calendar view uses.
        int monthSelected = calendar.get(GregorianCalendar.MONTH) + 1;
        int daySelected = calendar.get(GregorianCalendar.DAY_OF_MONTH);

        calendarView.scrollToCalendar(yearSelected, monthSelected, daySelected);
    }

    /**
     * 创建回放页面
     *
     * @return Fragment
     */
    public static Fragment newReplayInstance() {
        // Replay mode: status false, read in loadData and passed to setLiveOnly.
        Fragment fragment = new LiveCalendarFragment();
        Bundle args = new Bundle();
        args.putBoolean("status", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建直播页面
     *
     * @return Fragment
     */
    public static Fragment newLiveInstance() {
        // Live mode: status true; MyOwnLiveFragment uses this for its calendar page.
        Fragment fragment = new LiveCalendarFragment();
        Bundle args = new Bundle();
        args.putBoolean("status", true);
        fragment.setArguments(args);
        return fragment;
    }
}
