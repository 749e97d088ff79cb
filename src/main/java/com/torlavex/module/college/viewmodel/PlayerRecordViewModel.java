/*
 * Saves and restores a media playback position in the local database. Callers set mediaId and
 * playPosition through setters, then call saveRecord, which inserts a record with those two values
 * on a background thread. requestPosition looks up the record for an id on a background thread and
 * posts its position, or 0 when there is none, to the position LiveData. The DAO is fetched at
 * construction and fetched again later if it was null.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.base.BaseViewModel;
import com.torlavex.library.room.entity.PlayerRecordBean;

import app.core.ThreadManager;
import app.database.DbManager;
import app.database.dao.PlayerRecordDao;

/**
 * 播放器位置记录viewModel
 *
 */
public class PlayerRecordViewModel extends BaseViewModel {
    private DbManager repository;
    private MutableLiveData<Long> position;
    /**
     * May be null at construction; both database paths fetch it again before use.
     */
    private PlayerRecordDao recordStore;
    /**
     * Value that saveRecord will store; it starts at 0 until setPlayPosition is called.
     */
    private long playPosition;
    private String mediaId;

    public PlayerRecordViewModel(@NonNull Application application) {
        super(application);

        position = new MutableLiveData<>();
        repository = DbManager.getInstance(application);
        recordStore = repository.getPlayerRecordDao();
        playPosition = 0L;
    }

    /**
     * Posts 0 when no record exists for the id, so observers always get a starting position. If
     * the DAO still cannot be obtained, nothing is posted. The local playPosition here is separate
     * from the field and does not change it.
     */
    private void publishPosition(String mediaId) {
        if (recordStore == null) recordStore = repository.getPlayerRecordDao();

        if (recordStore != null) {
            PlayerRecordBean recordBean = recordStore.findBySectionId(mediaId);

            long playPosition = recordBean == null ? 0 : recordBean.getPosition();
            position.postValue(playPosition);
        }
    }

    /**
     * 记录播放进度
     */
    public void saveRecord() {
        // The fields are read when the task runs, not when saveRecord is called, so a setter call
        // made in between is included in what gets saved.
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (recordStore == null) recordStore = repository.getPlayerRecordDao();

                if (recordStore != null) {
                    recordStore.insert(new PlayerRecordBean(mediaId, playPosition));
                }
            }
        });
    }

    /**
     * 初始化播放进度
     */
    public void requestPosition(String mediaId) {
        // The id is passed straight through; this call does not change the mediaId field that
        // saveRecord uses.
        ThreadManager.getInstance().runInBackground(() -> {
            publishPosition(mediaId);
        });
    }

    public LiveData<Long> getPosition() {
        return position;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
