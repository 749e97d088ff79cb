/*
 * Banner card for one live session, passed in as a Parcelable by newInstance. initView reads the
 * bean and fills the title, teacher and description. It picks the status label and time text by
 * liveType: 0 is live, 1 is upcoming, 2 is a replay. Tapping the card opens the live page only for
 * type 0.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.core.data.entity.live.LiveBean;

/**
 * <pre>
 *  @memo        banner直播显示
 * </pre>
 */
public class LiveTopBannerFragment extends BaseFragment {
    /**
     * Shared by newInstance, which writes the bean, and initView, which reads it back.
     */
    private final static String EXTRA_BEAN_KEY = "extra_bean";
    private TextView titleView; //标题
    private TextView descView; //课程内容
    private TextView teacherNameView; //老师姓名
    private TextView teacherLabelView; //"老师"
    private TextView beginTimeView; //开始时间
    private ConstraintLayout containerLayout; //总布局
    private TextView statusView; //显示即将开播/正在直播/直播回放

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_live_banner;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.live_item_tv_title);
        descView = view.findViewById(R.id.live_item_tv_desc);
        teacherNameView = view.findViewById(R.id.live_item_teacher_name);
        teacherLabelView = view.findViewById(R.id.live_item_tv_text_teacher);
        beginTimeView = view.findViewById(R.id.live_item_tv_begin_time);
        containerLayout = view.findViewById(R.id.live_item_container_main);
        statusView = view.findViewById(R.id.live_item_tv_status);
        teacherLabelView.setText("老师");

        Bundle args = getArguments();
        // Requires arguments holding the bean, as set by newInstance.
        final LiveBean bean = args.getParcelable(EXTRA_BEAN_KEY);
        titleView.setText(bean.getTitle());
        teacherNameView.setText(bean.getTeacherName());
        descView.setText(bean.getDesc());

        final int liveType = bean.getLiveType();
        // 区别条目前缀内容
        switch (liveType) {
            // Types 0 and 1 pass their own type to buildLiveTime for the time text, type 2 shows
            // the converted begin time as it is, and any other value leaves the status and time
            // empty.
            case 0:
                statusView.setText("正在直播");
                beginTimeView.setText(LiveBean.buildLiveTime(getContext(), 0, bean.getConvertBeginTime()));
                break;
            case 1:
                statusView.setText("即将开播");
                beginTimeView.setText(LiveBean.buildLiveTime(getContext(), 1, bean.getConvertBeginTime()));
                break;
            case 2:
                statusView.setText("直播回放");
                beginTimeView.setText(bean.getConvertBeginTime());
                break;
        }
        // The lambda captures the final type and bean, so the click handler needs no fields.
        containerLayout.setOnClickListener(view1 -> onBannerClick(liveType, bean, view1));
    }

    /**
     * banner 点击事件，仅正在直播时进入直播页面
     */
    private void onBannerClick(int liveType, LiveBean bean, View view) {
        // Types 1 and 2 ignore taps.
        if (liveType == 0) {
            LiveActivity.launch(getContext(), bean.getId());
        }
    }


    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {

    }

    /**
     * 创建一个直播banner显示
     *
     * @param bean LiveBean
     * @return Fragment
     */
    public static Fragment newInstance(LiveBean bean) {
        // The bean goes into the arguments so initView can read it when the view is built.
        Fragment fragment = new LiveTopBannerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BEAN_KEY, bean);
        fragment.setArguments(args);
        return fragment;
    }
}
