/*
 * Loads a paged list of points for a topic and publishes new points with their files. loadPoints
 * asks for 15 items per page for the stored topic and sets the first and last flags on success. It
 * posts every state, including loading and error, to pointPageState. refresh starts again from
 * page 1. Both publish methods refuse only when content, title and the file list are all empty.
 * They then resolve the Uris to paths and send everything through submitPoint, whose states go to
 * publishState.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.list.item.ListItem;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class WatchPointViewModel extends CommunityViewModel {

    private String topic;
    /**
     * Next page to request. loadPoints(true) or refresh must set it to 1 before the first request.
     */
    private int pageNum;

    private MutableLiveData<UIState<PageBean<ListItem>>> pointPageState = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> publishState = new MutableLiveData<>();

    public WatchPointViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<PageBean<ListItem>>> observePointPage() {
        return pointPageState;
    }

    public LiveData<UIState<Object>> observePublishState() {
        return publishState;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void refresh() {
        // Passing true resets pageNum, so this loads page 1.
        loadPoints(true);
    }

    public void loadPoints(final boolean firstPage) {
        if (firstPage) {
            pageNum = 1;
        }
        // The page size is fixed at 15, and topic may still be null if setTopic was not called.
        addDisposable(repository.getAnalysisPage(pageNum, 15, topic).subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
            @Override
            public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                if (state.isSuccess()) {
                    // Unlike in the question detail, pageNum is advanced before the last-page
                    // test, so the end is reached once it passes the page count.
                    pageNum++;
                    PageBean<ListItem> bean = state.getData();
                    bean.setFirstPage(firstPage);
                    // For example, with totalPage 2, loading page 2 raises pageNum to 3, and 3 > 2
                    // marks it as the last page.
                    bean.setLastPage(pageNum > bean.getTotalPage());
                }
                // postValue can be called from any thread, unlike the setValue used for
                // publishState. Non-success states are posted unchanged, and pageNum stays as it
                // was.
                pointPageState.postValue(state);
            }
        }));
    }

    public void publishPoint(String content, String title, String video, List<Uri> fileUri) {
        // Any single non-empty field lets the publish go ahead, and video is never checked.
        // fileUri must not be null because isEmpty is called on it.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title) && fileUri.isEmpty()) {
            ToastUtils.show("请填写内容或选择文件后发布");
        } else {
            submitPoint(content, title, video, resolveFilePaths(fileUri), null);
        }
    }

    public void publishPointWithCover(String content, String title, String video, List<Uri> fileUri) {
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title) && fileUri.isEmpty()) {
            ToastUtils.show("请填写内容或选择文件后发布");
        } else {
            // With a cover, the files argument is empty and the first resolved path is sent as the
            // cover.
            List<String> files = resolveFilePaths(fileUri);
            // only the first selected file is sent, in place of the file list
            submitPoint(content, title, video, new ArrayList<String>(), files.isEmpty() ? null : files.get(0));
        }
    }

    /**
     * Both publish paths end here. The files and cover arguments are passed to publishAnalysis as
     * they are, and each emitted state is set on publishState on the calling thread.
     */
    private void submitPoint(String content, String title, String video, List<String> files, String cover) {
        addDisposable(repository.publishAnalysis(content, title, video, files, cover)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> state) throws Exception {
                        publishState.setValue(state);
                    }
                }));
    }

    // Resolves each content Uri to its file path through the "_data" column
    private List<String> resolveFilePaths(List<Uri> fileUri) {
        ContentResolver resolver = getApplication().getContentResolver();
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        List<String> list = new ArrayList<>();
        for (Uri uri : fileUri) {
            // A Uri whose query returns null or has no first row is skipped, so the list can hold
            // fewer paths than there are Uris.
            Cursor cursor = resolver.query(uri, filePathColumns, null, null, null);
            if (cursor != null) {
                int cIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
                if (cursor.moveToFirst()) {// 将返回值移动到第一项
                    list.add(cursor.getString(cIndex));
                }
                // The cursor is closed right after its first row is read or found to be missing.
                cursor.close();
            }
        }
        return list;
    }

}
