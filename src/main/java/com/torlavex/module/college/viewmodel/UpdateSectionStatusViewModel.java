/*
 * Reports study progress for a course section: markStarted asks the repository to begin study for
 * a section whose status is 0, and reportStudyDuration records study time at throttled intervals.
 * Responses are used only for logging on success. The active flag is set to false by the
 * constructor and by deactivate.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class UpdateSectionStatusViewModel extends CollegeViewModel {

	/**
	 * Wall-clock time of the last report in milliseconds; 0 lets the first qualifying call
	 * through.
	 */
	private long lastReportTime = 0;

	private boolean active;

	public UpdateSectionStatusViewModel(@NonNull Application application) {
		super(application);
		deactivate();
	}

	public void reportStudyDuration(String courseId, String sectionId, long duration) {
		// Qualifying durations are multiples of 60 above 3, such as 60 or 120; 0 and 30 never
		// report.
		if (duration > 3 && duration % 60 == 0) {
			long previousReportTime = lastReportTime;
			long now = System.currentTimeMillis();
			// Reports are also kept at least 25000 ms apart, so two calls with duration 60 in the
			// same second send one request.
			if (now - previousReportTime > 25000) {
				lastReportTime = now;
				//一分钟一次
				repository.recordStudy(courseId, sectionId)
						.subscribe(new Consumer<UIState<Object>>() {
							@Override
							public void accept(UIState<Object> objectUIState) throws Exception {
								if (objectUIState.isSuccess()) {
									Timber.e("添加学习时长成功");
								}
							}
						});
			}
		}
	}

	public void deactivate() {
		active = false;
	}

	public void markStarted(String courseId, String sectionId, int status) {
		// Any status other than 0 sends nothing.
		if (status == 0) {
			repository.beginStudy(courseId, sectionId)
					.subscribe(new Consumer<UIState<Object>>() {
						@Override
						public void accept(UIState<Object> objectUIState) throws Exception {
							if (objectUIState.isSuccess()) {
								Timber.e("更改学习状态为开始学习");
							}
						}
					});
		}
	}
}
