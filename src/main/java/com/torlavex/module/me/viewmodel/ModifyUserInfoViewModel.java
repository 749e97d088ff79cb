/*
 * Edits the signed-in user's profile through the api and reports results on two LiveData. The user
 * is read once from UserCache in the constructor and returned by getUser; this class never
 * reassigns it after an update. updateUserDetails and updateMainField publish to profileResult,
 * while updateSingleValue publishes to infoResult. Every request is registered with addDisposable.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.R;

public class ModifyUserInfoViewModel extends MeViewModel {

    private MutableLiveData<UIState<Object>> infoResult = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> profileResult = new MutableLiveData<>();

    /**
     * Snapshot taken at construction; it is not reloaded here.
     */
    private UserBean user;

    public ModifyUserInfoViewModel(@NonNull Application application) {
        super(application);
        user = UserCache.getInstance(application).getUserCache();
    }

    public LiveData<UIState<Object>> getInfoResult() {
        return infoResult;
    }

    public LiveData<UIState<Object>> getProfileResult() {
        return profileResult;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Sends the value to api.bindInvitationCode and publishes the response on infoResult, separate
     * from the profile results.
     */
    public void updateSingleValue(String value) {
        addDisposable(
                api.bindInvitationCode(
                    value
                ).subscribe(it -> infoResult.setValue(it))
        );
    }

    /**
     * 更新用户信息
     */
    public void updateUserDetails(String name, String email,
                                  String college, String major, String eduProcess, int gender) {
        // Sends only name, email, college, major, the eduProcess value and gender; file, mobile
        // and openId go as null. eduProcess is compared with the me_text_selected_birthday string
        // resource, so that resource text is never sent as the academicCode argument.
        updateProfile(
                null,
                name,
                null,
                email,
                college,
                major,
                // 占位文本表示未选择生日，此时传 null
                getApplication().getResources().getString(R.string.me_text_selected_birthday).equals(eduProcess) ? null : eduProcess,
                gender,
                null
        );
    }

    /**
     * Uploads the given file path via api.uploadAvatar. Its result shares profileResult with the
     * profile update, so observers cannot tell the two apart by channel.
     */
    public void updateMainField(String file) {
        addDisposable(
                api.uploadAvatar(file).subscribe(
                        it -> profileResult.setValue(it)
                )
        );
    }

    /**
     * Sends openId, unionId, authToken, nickName and headImage through api.updateAvatarAttachment
     * and reports on profileResult.
     */
    @Deprecated
    private void updateProfileLegacy(String openId,
                               String unionId,
                               String authToken,
                               String nickName,
                               String headImage) {
        addDisposable(
                api.updateAvatarAttachment(
                        openId,
                        unionId,
                        authToken,
                        nickName,
                        headImage
                ).subscribe(
                        it -> profileResult.setValue(it)
                )
        );
    }

    /**
     * 修改个人信息
     */
    private void updateProfile(String file,
                               String name,
                               String mobile,
                               String email,
                               String school,
                               String profession,
                               String academicCode,
                               int sex,
                               String openId) {
        addDisposable(
                api.updateUserInfo(
                        file,
                        name,
                        mobile,
                        email,
                        school,
                        profession,
                        academicCode,
                        sex,
                        openId
                ).subscribe(
                        it -> profileResult.setValue(it)
                )
        );
    }
}
