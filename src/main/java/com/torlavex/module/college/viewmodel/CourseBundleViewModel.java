/*
 * Backs a filtered listing with a content type (0 courses, 1 bundles, 2 question banks), a
 * category tree loaded from CollegeRepository, fixed sort options and a page size. loadCategories
 * fills categories and posts to categoriesState. findCategory then turns the stored categoryTitle
 * into a selection in that tree. Course and bundle pages share one page counter and the
 * coursesState LiveData, and contentType picks the repository call; for content type 2 no load is
 * issued. Call setContentType and setCategoryTitle first, then loadCategories, and call
 * findCategory only once categories is filled.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.college.items.SkeletonListTwoItemBinder;
import app.ui.list.item.ListItem;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CourseBundleViewModel extends CollegeViewModel {

    private List<TypeBean> categories = new ArrayList<>();

    private List<TypeBean> childCategories;

    private List<TypeBean> contentTypes = new ArrayList<>();

    private List<TypeBean> sortOptions;

    private MutableLiveData<UIState<PageBean<ListItem>>> coursesState = new MutableLiveData<>();

    private MutableLiveData<UIState<List<TypeBean>>> categoriesState = new MutableLiveData<>();

    private MutableLiveData<CategorySelection> selectedCategory = new MutableLiveData<>();

    /**
     * One page counter serves both courses and bundles. It starts at 1 and moves forward only
     * after a successful load.
     */
    private int page = 1;

    /**
     * Passed as the size on every load. setPageSize replaces it and reloads from page 1.
     */
    private int pageSize = 1;

    private int contentType = 0;

    private String categoryId = "";

    private String categoryTitle = "";

    public CourseBundleViewModel(@NonNull Application application) {
        super(application);
        childCategories = new ArrayList<>();
        sortOptions = new ArrayList<>();

        // The content type ids built below are "0", "1" and "2". Of these, contentType is compared
        // only with 0 and 1 when choosing between course and bundle loads.
        sortOptions.add(new TypeBean("1", "推荐排序"));
        sortOptions.add(new TypeBean("2", "时间"));
        sortOptions.add(new TypeBean("3", "点击量"));

        contentTypes.add(new TypeBean(String.valueOf(0), "课程"));
        contentTypes.add(new TypeBean(String.valueOf(1), "套餐"));
        contentTypes.add(new TypeBean(String.valueOf(2), "题库"));
    }

    public void setCategoryTitle(String type_title) {
        this.categoryTitle = type_title;
    }

    public void loadCategories() {
        addDisposable(repository.listTypes(contentType)
                .subscribe(new Consumer<UIState<List<TypeBean>>>() {
                    @Override
                    public void accept(UIState<List<TypeBean>> response) throws Exception {
                        // Only a successful response replaces the list, so a failed reload keeps
                        // the previous categories. The state is posted either way.
                        if (response.isSuccess()) {
                            categories.clear();
                            categories.addAll(response.getData());
                        }
                        categoriesState.setValue(response);
                    }
                }));
    }

    /**
     * Loads the next page for the current category and size. is_reload is false, so page is not
     * reset.
     */
    public void reload() {
        if (contentType == 0) {
            loadCourses(false, categoryId, pageSize);
        } else if (contentType == 1) {
            loadBundles(false, categoryId, pageSize);
        }
    }

    /**
     * categoryId changes only on reload. A call with false ignores type_id and keeps paging
     * through the stored category.
     */
    public void applyCategory(final boolean is_reload, String type_id) {
        if (is_reload) {
            categoryId = type_id;
        }
        if (contentType == 0) {
            loadCourses(is_reload, categoryId, pageSize);
        } else if (contentType == 1) {
            loadBundles(is_reload, categoryId, pageSize);
        }
    }

    private void loadCourses(final boolean is_reload, String typeId, int size) {
        if (is_reload) {
            page = 1;
        }
        // On success the counter moves on and the PageBean gets its first-page and last-page
        // flags. For example, with totalPage 4, loading page 4 leaves page at 5, and 5 > 4 marks
        // the last page.
        addDisposable(repository.listCoursesByType(typeId, size, page).subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
            @Override
            public void accept(UIState<PageBean<ListItem>> response) throws Exception {
                if (response.isSuccess()) {
                    PageBean<ListItem> data = response.getData();
                    page++;
                    data.setFirstPage(is_reload);
                    data.setLastPage(page > data.getTotalPage());
                }
                coursesState.postValue(response);
            }
        }));
    }

    private void loadBundles(final boolean is_reload, String typeId, int size) {
        if (is_reload) {
            page = 1;
        }
        // This repository call takes page as its first argument, unlike listCoursesByType. Result
        // handling matches loadCourses.
        addDisposable(repository.listBundlesByType(page, typeId, size).subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
            @Override
            public void accept(UIState<PageBean<ListItem>> response) throws Exception {
                if (response.isSuccess()) {
                    PageBean<ListItem> data = response.getData();
                    page++;
                    data.setFirstPage(is_reload);
                    data.setLastPage(page > data.getTotalPage());
                }
                coursesState.setValue(response);
            }
        }));
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (contentType == 0) {
            loadCourses(true, categoryId, pageSize);
        } else if (contentType == 1) {
            loadBundles(true, categoryId, pageSize);
        }
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<ListItem> createPlaceholderCourses() {
        List<ListItem> data = new ArrayList<>();
        data.add(new SkeletonListTwoItemBinder());
        data.add(new SkeletonListTwoItemBinder());
        data.add(new SkeletonListTwoItemBinder());
        data.add(new SkeletonListTwoItemBinder());
        data.add(new SkeletonListTwoItemBinder());
        data.add(new SkeletonListTwoItemBinder());
        return data;
    }

    public int getContentType() {
        return contentType;
    }

    public List<TypeBean> getContentTypes() {
        return contentTypes;
    }

    public List<TypeBean> getCategories() {
        return categories;
    }

    public List<TypeBean> getChildCategories() {
        return childCategories;
    }

    public List<TypeBean> getSortOptions() {
        return sortOptions;
    }

    public LiveData<UIState<PageBean<ListItem>>> observeCourses() {
        return coursesState;
    }

    public LiveData<UIState<List<TypeBean>>> observeCategories() {
        return categoriesState;
    }

    public LiveData<CategorySelection> observeSelectedCategory() {
        return selectedCategory;
    }

    public void setChildCategories(List<TypeBean> types) {
        childCategories = types;
    }

    /**
     * Scans categories in order, and a top-level title equal to categoryTitle wins at once.
     * Otherwise, when categoryId is non-empty, that category's children are searched by title. A
     * child match selects a new TypeBean built from the child's id and title plus its sibling
     * list, with the index of the parent. With no match the index falls back to 0, so categories
     * must not be empty. The chosen id overwrites categoryId.
     */
    public void findCategory() {
        String typeId = categoryId;
        String typeTitle = categoryTitle;

        TypeBean category = null;

        int topIndex = -1; // 目标顶级项
        int secondIndex = -1; // 顶级项的子项
        // 按type_title 寻找对应的分类在分类列表中的位置
        for (int i = 0; i < categories.size(); i++) {
            TypeBean type = categories.get(i);
            boolean matched = type.getTitle().equals(typeTitle);
            if (matched) {
                topIndex = i;
                break;
            }

            // 当前顶级项不匹配，有typeId时才遍历二级分类
            if (TextUtils.isEmpty(typeId)) {
                continue;
            }
            // Each top-level category reached here must return a non-null children list, since
            // size() is called on it.
            List<TypeBean> secondLevelTypes = type.getChildren();
            for (int j = 0; j < secondLevelTypes.size(); j++) {
                TypeBean secondlyLevelType = secondLevelTypes.get(j);
                if (secondlyLevelType.getTitle().equals(typeTitle)) {
                    topIndex = i;
                    secondIndex = j;
                    break;
                }
            }
            if (secondIndex != -1) {
                break;
            }
        }

        // 命中二级分类时选中该二级项，否则选中顶级项（未找到时默认第一项）
        if (secondIndex != -1) {
            TypeBean topCategory = categories.get(topIndex);
            TypeBean secondlyCategory = topCategory.getChildren().get(secondIndex);
            category = new TypeBean(secondlyCategory.getId(), secondlyCategory.getTitle(), topCategory.getChildren());
        } else {
            if (topIndex == -1) {
                topIndex = 0;
            }
            category = categories.get(topIndex);
        }
        categoryId = category.getId();
        selectedCategory.setValue(new CategorySelection(topIndex, category));
    }

    /**
     * Pairs a top-level index with the category to show. For a second-level match, the index is
     * the parent's position, not the child's.
     */
    public static class CategorySelection {

        private int index;

        private TypeBean category;

        public CategorySelection(int index, TypeBean category) {
            this.index = index;
            this.category = category;
        }

        public TypeBean getCategory() {
            return category;
        }

        public int getIndex() {
            return index;
        }
    }

}
