/*
 * Backs a search screen with three flows: a search history stored in preferences as a JSON string
 * array, a one-shot search across all content, and a paged full search. History reads and writes
 * run on a background thread through ThreadManager, and loadHistory posts the in-memory list.
 * searchByKeyword and loadSearchPage post repository UIState results to their own LiveData.
 * loadSearchPage keeps keyword, sort type and page number in fields, so calls with clear false
 * continue the last search.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.list.item.ListItem;
import app.core.ThreadManager;
import app.util.GsonProvider;
import app.util.PreferenceUtil;
import app.util.ToastUtils;
import college.adapter.item.SearchRecordItem;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends CollegeViewModel {

	private MutableLiveData<UIState<List<ListItem>>> searchResultData = new MutableLiveData<>();

	private MutableLiveData<UIState<PageBean<ListItem>>> pageResultData = new MutableLiveData<>();

	private MutableLiveData<List<String>> historyData = new MutableLiveData<>();

	/**
	 * In-memory history; saveHistory rejects duplicates, loadHistory replaces its contents, and
	 * this same instance is what gets posted to historyData.
	 */
	private List<String> history = new ArrayList<>();

	private Gson gson = GsonProvider.getInstance().getGson();

	/**
	 * Preferences key under which the whole history is stored as one JSON array string.
	 */
	private static final String RECORD_KEY = "college_search_record";

	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	private int pageNumber;
	private String keyword;
	private int sortType;

	public SearchViewModel(@NonNull Application application) {
		super(application);
	}

	/**
	 * Appends only records not already present and then rewrites the whole JSON string, so a
	 * repeated search leaves the stored order unchanged.
	 */
	public void saveHistory(final String record) {
		ThreadManager.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				if (!history.contains(record)) {
					history.add(record);
					String historyContent = gson.toJson(history);
					PreferenceUtil.getInstance().putString(RECORD_KEY, historyContent);
				}
			}
		});
	}

	/**
	 * Runs on the calling thread, unlike load and save; the empty string it stores is read by
	 * loadHistory as no saved history.
	 */
	public void clearHistory() {
		history.clear();
		PreferenceUtil.getInstance().putString(RECORD_KEY, "");
	}

	/**
	 * Wraps each string in a SearchRecordItem, keeping order; an empty input gives an empty list.
	 */
	public List<ListItem> toItems(List<String> raw) {
		List<ListItem> items = new ArrayList<>();
		for (String text : raw) {
			items.add(new SearchRecordItem(text));
		}
		return items;
	}

	public LiveData<List<String>> getHistoryLiveData() {
		return historyData;
	}

	public LiveData<UIState<PageBean<ListItem>>> getPageResultLiveData() {
		return pageResultData;
	}

	public LiveData<UIState<List<ListItem>>> getSearchResultLiveData() {
		return searchResultData;
	}

	public void loadHistory() {
		ThreadManager.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				String json = PreferenceUtil.getInstance().getString(RECORD_KEY);
				// For a missing or empty value the in-memory list is kept as it is and still
				// posted.
				if (!TextUtils.isEmpty(json)) {
					history.clear();
					history.addAll(gson.fromJson(json, new TypeToken<List<String>>() {
					}.getType()));
				}
				// postValue is used because this runs on a background thread.
				historyData.postValue(history);
			}
		});
	}

	public void searchByKeyword(String keyword) {
		// A null or empty keyword shows a toast and sends no request, so searchResultData keeps
		// its last value.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show("请输入搜索条件");
		} else {
			addDisposable(repository.searchAll(keyword)
					.subscribe(new Consumer<UIState<List<ListItem>>>() {
						@Override
						public void accept(UIState<List<ListItem>> listUIState) throws Exception {
							searchResultData.setValue(listUIState);
						}
					}));
		}
	}

	public void loadSearchPage(final boolean clear,final String keyWord, final int type) {
		// Only a clearing call adopts keyWord and type; otherwise both arguments are ignored and
		// the next page of the stored search is requested.
		if (clear) {
			pageNumber = 1;
			this.keyword = keyWord;
			sortType = type;
		}
		addDisposable(repository.fullSearch(keyword, sortType, pageNumber)
				.subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
					@Override
					public void accept(UIState<PageBean<ListItem>> listUIState) throws Exception {
						if (listUIState.isSuccess()) {
							// With totalPage 2, the first page succeeds and pageNumber becomes 2,
							// which is not greater than 2; after the second page it becomes 3 and
							// the page is marked last.
							pageNumber++;
							PageBean<ListItem> pageBean = listUIState.getData();
							pageBean.setFirstPage(clear);
							pageBean.setLastPage(pageNumber > pageBean.getTotalPage());
							Timber.e("pageNumber:%s      getTotalPage:%s    pageBean %s",pageNumber,pageBean.getTotalPage(),pageBean.toString());
						}
						pageResultData.postValue(listUIState);
					}
				}));
	}

}
