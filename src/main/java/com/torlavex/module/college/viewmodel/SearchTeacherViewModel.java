/*
 * Drives a teacher search screen by loading the teacher type list, the child types of a chosen
 * type, and pages of teachers filtered by keyword and sort order. Each repository result is posted
 * as a UIState to a LiveData that the view observes. Keyword, sort type and page number live in
 * fields, so search() and loadSorted() each reuse whatever the other last set. A call with clear
 * set restarts at page 1, and later calls fetch the following page.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.list.item.ListItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchTeacherViewModel extends CollegeViewModel {

	/**
	 * Set only by search() with clear true, so it stays null until then, and loadSorted() passes
	 * it on as it is.
	 */
	private String keyword;
	/**
	 * Next page to request; reset to 1 on a clearing load and advanced only after a successful
	 * response.
	 */
	private int pageNumber;
	private MutableLiveData<UIState<List<TypeBean>>> subTypeData = new MutableLiveData<>();
	private MutableLiveData<UIState<PageBean<ListItem>>> teacherPageData = new MutableLiveData<>();
	private MutableLiveData<UIState<List<TypeBean>>> typeData = new MutableLiveData<>();
	private List<TypeBean> typeList = new ArrayList<>();
	/**
	 * Sort id sent to listTeachers; starts at 1, matching the first entry of sortOptions.
	 */
	private int sortType = 1;
	private List<TypeBean> subTypeList = new ArrayList<>();
	/**
	 * Built once in the constructor with ids "1", "2" and "3".
	 */
	private List<TypeBean> sortOptions = new ArrayList<>();

	public SearchTeacherViewModel(@NonNull Application application) {
		super(application);
		sortOptions.add(new TypeBean("1", "综合排序"));
		sortOptions.add(new TypeBean("2", "课程数"));
		sortOptions.add(new TypeBean("3", "粉丝数"));
	}

	/**
	 * Returns the same list instance that loadTypes refills in place, so a caller holding it sees
	 * later successful loads.
	 */
	public List<TypeBean> getTypeList() {
		return typeList;
	}

	/**
	 * Unlike typeList, this reference is replaced by setSubTypeList, so a list obtained earlier
	 * keeps the older contents.
	 */
	public List<TypeBean> getSubTypeList() {
		return subTypeList;
	}

	public List<TypeBean> getSortOptions() {
		return sortOptions;
	}

	public LiveData<UIState<List<TypeBean>>> getTypeLiveData() {
		return typeData;
	}

	public LiveData<UIState<List<TypeBean>>> getSubTypeLiveData() {
		return subTypeData;
	}

	public LiveData<UIState<PageBean<ListItem>>> getTeacherPageLiveData() {
		return teacherPageData;
	}

	public void loadTypes() {
		addDisposable(repository.listTeacherTypes()
				.subscribe(new Consumer<UIState<List<TypeBean>>>() {
					@Override
					public void accept(UIState<List<TypeBean>> listUIState) throws Exception {
						// typeList is replaced only on success, but the state is posted either way
						// so failures also reach the observer.
						if (listUIState.isSuccess()) {
							typeList.clear();
							typeList.addAll(listUIState.getData());
						}
						typeData.postValue(listUIState);
					}
				}));
	}

	/**
	 * Type id 0 starts an unfiltered search instead of loading sub-types; any other id posts the
	 * children of the type with that id.
	 */
	public void loadSubTypes(int typeId) {
		if (typeId == 0) {
			// The literal passed here is the one search() maps to an empty keyword.
			search(true, "全部");
		} else {
			addDisposable(repository.listTeacherTypes()
					.subscribe(new Consumer<UIState<List<TypeBean>>>() {
						@Override
						public void accept(UIState<List<TypeBean>> listUIState) throws Exception {
							if (listUIState.isSuccess()) {
								List<TypeBean> children = new ArrayList<>();
								for (TypeBean type : listUIState.getData()) {
									// Type ids are strings, so typeId is compared through its
									// decimal text; with no match children stays an empty list,
									// and with several matches the last one wins.
									if (String.valueOf(typeId).equals(type.getId())) {
										children = type.getChildren();
									}
								}
								// Posts only the matching children in place of the full type list.
								listUIState = listUIState.clone(children);
							}
							subTypeData.postValue(listUIState);
							if (listUIState.isSuccess()) {
								setSubTypeList(listUIState.getData());
							}
						}
					}));
		}
	}

	public void search(boolean clear, String keyword) {
		if (clear) {
			// Only a clearing call takes a new keyword; for example search(true, "全部") stores "",
			// and a following search(false, "x") still loads with "".
			if (keyword.equals("全部")) {
				this.keyword = "";
			} else {
				this.keyword = keyword;
			}

		}
		loadTeachers(clear, this.keyword, sortType);
	}

	/**
	 * The given sort type is kept in the field that search() uses.
	 */
	public void loadSorted(boolean clear, int type) {
		// The keyword is left unchanged, so the sorted load uses the last one stored by search().
		sortType = type;
		loadTeachers(clear, keyword, type);
	}

	private void loadTeachers(boolean clear, String keyword, int sortType) {
		if (clear) {
			pageNumber = 1;
		}
		addDisposable(repository.listTeachers(keyword, sortType, pageNumber)
				.subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
					@Override
					public void accept(UIState<PageBean<ListItem>> listUIState) throws Exception {
						if (listUIState.isSuccess()) {
							// Incremented before the last-page check: with totalPage 3, a
							// successful page 3 makes pageNumber 4, and 4 > 3 marks it as last.
							pageNumber++;
							PageBean<ListItem> pageBean = listUIState.getData();
							// Marks the page as first exactly when this load reset the counter to
							// 1.
							pageBean.setFirstPage(clear);
							pageBean.setLastPage(pageNumber > pageBean.getTotalPage());
						}
						teacherPageData.postValue(listUIState);
					}
				}));
	}

	public void setSubTypeList(List<TypeBean> subTypeList) {
		this.subTypeList = subTypeList;
	}
}
