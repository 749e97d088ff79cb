/*
 * Base for the chat view models, giving each one a ChatRoomApi instance, named repository, for its
 * room requests.
 */
package com.torlavex.library.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import im.api.ChatRoomApi;

public class IMViewModel extends BaseViewModel {

    public ChatRoomApi repository = new ChatRoomApi();

    public IMViewModel(@NonNull Application application) {
        super(application);
    }
}
