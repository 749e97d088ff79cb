/*
 * Loads the details and the teacher list for one course through CollegeRepository and exposes each
 * as UIState LiveData. The details from the latest successful load are also cached for direct
 * reads through getCourse.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.CourseDetailsBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CourseDetailsViewModel extends CollegeViewModel {

    private CourseDetailsBean course;

    private MutableLiveData<UIState<CourseDetailsBean>> courseState = new MutableLiveData<>();

    private MutableLiveData<UIState<List<TeacherBean>>> teachersState = new MutableLiveData<>();

    public CourseDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public void attachContext(Context context) { }

    /**
     * Every state is posted, including loading and failure, so observers must check isSuccess
     * before reading the data.
     */
    public void loadCourse(String course_id) {
        addDisposable(repository.getCourseDetails(course_id)
                .subscribe(new Consumer<UIState<CourseDetailsBean>>() {
                    @Override
                    public void accept(UIState<CourseDetailsBean> courseDetailsBeanUIState) throws Exception {
                        if (courseDetailsBeanUIState.isSuccess()) {
                            // getCourse returns null until a load succeeds. A failed load keeps
                            // any earlier course.
                            course = courseDetailsBeanUIState.getData();
                        }
                        courseState.postValue(courseDetailsBeanUIState);
                    }
                }));
    }

    public void loadTeachers(String course_id) {
        addDisposable(repository.listTeachersBatch(course_id)
                .subscribe(new Consumer<UIState<List<TeacherBean>>>() {
                    @Override
                    public void accept(UIState<List<TeacherBean>> state) throws Exception {
                        // Unlike postValue, setValue must run on the main thread, so this requires
                        // the teachers stream to emit there.
                        teachersState.setValue(state);
                    }
                }));
    }

    public CourseDetailsBean getCourse() {
        return course;
    }

    public LiveData<UIState<CourseDetailsBean>> observeCourseState() {
        return courseState;
    }

    public LiveData<UIState<List<TeacherBean>>> observeTeachers() {
        return teachersState;
    }
}
