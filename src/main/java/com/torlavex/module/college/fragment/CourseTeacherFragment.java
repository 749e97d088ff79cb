/*
 * Shows one teacher's avatar and name from a TeacherBean passed in the arguments and opens the
 * teacher details screen when the card is tapped. initView must run before loadData, which reads
 * the bean, fills the views bound there and sets the click listener on the root view.
 */
package com.torlavex.module.college.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.TeacherDetailsActivity;

public class CourseTeacherFragment extends BaseFragment {
    private HttpImageView avatarView;
    private TextView nameView;
    private static String teacherBeanKey = "extra_teacher_bean";

    //查看讲师详情
    private void onTeacherClick(TeacherBean teacher, View view) {
        TeacherDetailsActivity.start(getContext(), teacher.getId());
    }

    /**
     * The bean is stored as a Parcelable so it survives fragment recreation; loadData casts it
     * back to TeacherBean.
     */
    public static Fragment newInstanceWithTeacher(TeacherBean teacher) {
        CourseTeacherFragment courseTeacherFragment = new CourseTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(teacherBeanKey, teacher);
        courseTeacherFragment.setArguments(bundle);
        return courseTeacherFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.college_item_details_teacher_introduce;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View view) {
        avatarView = view.findViewById( R.id.img_teacher_head_portrait );
        nameView = view.findViewById(R.id.tv_teacher_name);
    }

    @Override
    public void loadData() {
        Parcelable parcelable = getArguments().getParcelable(teacherBeanKey);
        TeacherBean teacherBean = (TeacherBean) parcelable;
        nameView.setText(teacherBean.getName() );
        avatarView.loadAvatar( teacherBean.getHeadPortrait() );
        // The whole root view acts as the click target and passes only the teacher's id to the
        // details screen.
        getView().setOnClickListener(v -> onTeacherClick(teacherBean,v));
    }
}
