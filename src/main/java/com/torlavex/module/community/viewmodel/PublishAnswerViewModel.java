/*
 * Submits an answer with text and picked images to the question set by setQuestionId and publishes
 * the outcome to submitState. publishAnswer rejects empty text with a toast before any request is
 * made. It then turns each image Uri into a file path through the content resolver and passes the
 * paths with the text to submitAnswer.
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

import app.util.ToastUtils;

import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PublishAnswerViewModel extends CommunityViewModel {
    private MutableLiveData<UIState<Object>> submitState = new MutableLiveData<>();
    private String questionId;

    public PublishAnswerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Queries each Uri for the MediaStore DATA column and keeps the first row's value. A null
     * cursor or a cursor with no rows is skipped, so the result can be shorter than uriList and
     * stop lining up with it by index. getColumnIndexOrThrow throws when the provider has no such
     * column, and uriList must be non-null because it is iterated.
     */
    private List<String> resolveImagePaths(List<Uri> uriList) {
        ContentResolver resolver = getApplication().getContentResolver();
        String[] columns = new String[]{MediaStore.Images.Media.DATA};
        List<String> list = new ArrayList<>();
        String path;
        for (Uri uri : uriList) {
            Cursor cursor = resolver.query(uri, columns, null, null, null);
            if (cursor != null) {
                int colIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The first row is read only when moveToFirst finds one.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(colIdx);
                    list.add(path);
                }
                cursor.close();
            }
        }
        return list;
    }

    public LiveData<UIState<Object>> getSubmitLiveData() {
        return submitState;
    }

    public void publishAnswer(String content, List<Uri> images) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入回答内容");
            return;
        }
        // Image paths are resolved on the calling thread before the request is built, and
        // questionId is null unless setQuestionId ran first.
        addDisposable(repository.submitAnswer(content, questionId, resolveImagePaths(images))
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> state) throws Exception {
                        submitState.setValue(state);
                    }
                }));
    }

    public void setQuestionId(String id) {
        questionId = id;
    }
}
