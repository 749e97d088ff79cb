/*
 * Checks a question form and submits it through the inherited repository, reporting each
 * submission state through LiveData. publish checks the question type set by setQuestionType
 * first, then the title, then the content. The first empty one shows a toast and nothing is sent.
 * Otherwise the picture Uris are resolved to file paths through the content resolver before
 * saveQuestion is called. Every UIState that save emits is pushed to publishState, which the
 * screen reads through getPublishState.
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

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PublishQuestionViewModel extends CommunityViewModel {

    private String questionType;

    /**
     * Written with setValue, so the save stream must deliver its states on the main thread, as
     * LiveData requires.
     */
    private MutableLiveData<UIState<Object>> publishState = new MutableLiveData<>();

    public PublishQuestionViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<Object>> getPublishState() {
        return publishState;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void publish(String title, String content, List<Uri> pictures) {
        if (TextUtils.isEmpty(questionType)) {
            ToastUtils.show("请选择问题类型");
        } else if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请输入问题标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入具体内容");
        } else {
            // resolveFilePaths runs synchronously on the caller's thread before the request is
            // built. The subscription is handed to addDisposable.
            addDisposable(repository.saveQuestion(title, content, questionType, resolveFilePaths(pictures))
                    .subscribe(new Consumer<UIState<Object>>() {
                        @Override
                        public void accept(UIState<Object> state) throws Exception {
                            publishState.setValue(state);
                        }
                    }));
        }
    }

    // Resolves each content Uri to its file path through the "_data" column
    private List<String> resolveFilePaths(List<Uri> fileUri) {
        ContentResolver resolver = getApplication().getContentResolver();
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        List<String> list = new ArrayList<>();
        for (Uri uri : fileUri) {
            // A Uri whose query returns null or no first row adds nothing, so the list can be
            // shorter than the input. For example, three Uris with one null cursor give two paths.
            Cursor cursor = resolver.query(uri, filePathColumns, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
                    if (cursor.moveToFirst()) {// 将返回值移动到第一项
                        String path = cursor.getString(columnIndex);
                        list.add(path);
                    }
                } finally {
                    // The finally block closes the cursor even when getColumnIndexOrThrow throws
                    // because the column is missing.
                    cursor.close();
                }
            }
        }
        return list;
    }

}
