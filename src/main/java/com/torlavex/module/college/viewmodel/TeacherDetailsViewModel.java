/*
 * Drives a teacher detail screen: it loads the teacher, toggles following, and fills one page
 * LiveData with either the teacher's paged courses or a single-page list from LiveRepository,
 * chosen by listType. loadTeacher sets teacherId and the following flag from the response, which
 * toggleFollow relies on; setTeacherId can also supply the id. Both list sources post a PageBean
 * to pageData, so the observer receives one shape for either list.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.list.item.ListItem;
import college.data.remote.LiveRepository;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TeacherDetailsViewModel extends CollegeViewModel {
	private String teacherId;
	/**
	 * Local copy of the follow state, set by loadTeacher and changed only after a follow or
	 * unfollow call reports success.
	 */
	private boolean following;
	/**
	 * 0 selects the paged courses and 1 the LiveRepository list; any other value loads nothing.
	 */
	private int listType;
	/**
	 * Page for listCoursesByTeacher; reset to 1 by changeListType and advanced after each
	 * successful page.
	 */
	private int pageNumber;
	private MutableLiveData<UIState<TeacherBean>> teacherData = new MutableLiveData<>();
	private MutableLiveData<UIState<Boolean>> followData = new MutableLiveData<>();
	private MutableLiveData<UIState<PageBean<ListItem>>> pageData = new MutableLiveData<>();
	/**
	 * Separate repository used only for list type 1.
	 */
	private LiveRepository courseListRepo = new LiveRepository();
	private MutableLiveData<UIState<List<ListItem>>> listData = new MutableLiveData<>();

	public TeacherDetailsViewModel(@NonNull Application application) {
		super(application);
	}

	public LiveData<UIState<Boolean>> getFollowLiveData() {
		return followData;
	}

	public LiveData<UIState<TeacherBean>> getTeacherLiveData() {
		return teacherData;
	}

	public LiveData<UIState<PageBean<ListItem>>> getPageLiveData() {
		return pageData;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	/**
	 * Resets the page before loading so a type switch always starts from the first page.
	 */
	public void changeListType(int type) {
		pageNumber = 1;
		this.listType = type;
		if (type == 0) {
			loadCourses();
		} else if (type == 1) {
			loadCourseList();
		}
	}

	/**
	 * Does not reset pageNumber, so for type 0 it requests the page after the last successful one.
	 */
	public void reload() {
		if (listType == 0) {
			loadCourses();
		} else if (listType == 1) {
			loadCourseList();
		}
	}

	public void toggleFollow() {
		// Chooses the call from the cached flag, which changes only when a response reports
		// success.
		if (following) {
			unfollow(teacherId);
		} else {
			follow(teacherId);
		}
	}

	private void unfollow(String teacherId) {
		addDisposable(repository.unfollowTeacher(teacherId)
				.subscribe(new Consumer<UIState<Object>>() {
					@Override
					public void accept(UIState<Object> objectUIState) throws Exception {
						// The posted value is the attempted state, false here, even when the
						// request failed; the observer must check success.
						followData.postValue(objectUIState.clone(false));
						if (objectUIState.isSuccess()) {
							following = false;
						}
					}
				}));
	}

	private void follow(String teacherId) {
		addDisposable(repository.followTeacher(teacherId)
				.subscribe(new Consumer<UIState<Object>>() {
					@Override
					public void accept(UIState<Object> objectUIState) throws Exception {
						followData.postValue(objectUIState.clone(true));
						if (objectUIState.isSuccess()) {
							following = true;
						}
					}
				}));
	}

	public void loadTeacher(String teacherId) {
		addDisposable(repository.getTeacherDetail(teacherId)
				.subscribe(new Consumer<UIState<TeacherBean>>() {
					@Override
					public void accept(UIState<TeacherBean> teacherBeanUIState) throws Exception {
						teacherData.postValue(teacherBeanUIState);
						if (teacherBeanUIState.isSuccess()) {
							TeacherBean teacher = teacherBeanUIState.getData();
							// Adopts the id returned by the server, replacing any id set earlier.
							TeacherDetailsViewModel.this.teacherId = teacher.getId();
							following = teacher.isFollow();
						}
					}
				}));
	}

	private void loadCourses() {
		// Requests pages of 15 courses.
		addDisposable(repository.listCoursesByTeacher(teacherId, pageNumber, 15)
				.subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
					@Override
					public void accept(UIState<PageBean<ListItem>> pageBeanUIState) throws Exception {
						if (pageBeanUIState.isSuccess()) {
							PageBean<ListItem> pageBean = pageBeanUIState.getData();
							// First-page flag is taken before the increment: starting at page 1
							// gives first true, pageNumber becomes 2, and with totalPage 1 the
							// page is also last.
							pageBean.setFirstPage(pageNumber == 1);
							pageNumber++;
							pageBean.setLastPage(pageNumber > pageBean.getTotalPage());
						}
						pageData.postValue(pageBeanUIState);
					}
				}));
	}

	private void loadCourseList() {
		addDisposable(courseListRepo.getLiveListByTeacher(teacherId)
				.subscribe(new Consumer<UIState<List<ListItem>>>() {
					@Override
					public void accept(UIState<List<ListItem>> listUIState) throws Exception {
						// On failure the PageBean has no rows set, but the observer still gets a
						// PageBean carrying the failed state.
						PageBean<ListItem> pageBean = new PageBean<>();
						if (listUIState.isSuccess()) {
							pageBean.setRows(listUIState.getData());
							pageBean.setFirstPage(true);
							// The whole list arrives at once, so the page is both first and last.
							pageBean.setLastPage(true);
						}
						pageData.setValue(listUIState.clone(pageBean));
					}
				}));
	}

}
