/*
 * Stores the current user as JSON in a private SharedPreferences file, together with a flag saying
 * whether a user is saved, and notifies listeners through a static LiveData. getInstance builds a
 * new wrapper on each call. All wrappers share the same preferences file and the one LiveData from
 * onUserChange. saveUserCache merges updates for the same user id, overwrites silently for a
 * different id, and otherwise stores the user, sets the flag and posts the update.
 */
package com.torlavex.common.mySdk.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.util.GsonProvider;

import timber.log.Timber;

/**
 * 用户数据缓存
 */

public class UserCache {
    private static final String SP_NAME = "User_cache";
    private static final String SP_CACHE_USER = "last_login_user";//最后一次登录用户信息
    private static final String SP_HAS_USER = "has_user";
    private static SingleSourceLiveData<UserBean> userCacheLD;
    private final SharedPreferences sp;

    private UserCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取实例
     */
    public static UserCache getInstance(Context context) {
        return new UserCache(context);
    }

    /**
     * 用户数据变化监听
     */
    public static LiveData<UserBean> onUserChange() {
        if (userCacheLD == null)
            userCacheLD = new SingleSourceLiveData<>();
        return userCacheLD;
    }

    public void clearUserInfo() {
        // Stores an empty string instead of removing the key; getUserCache treats that as no user
        // and returns null. Nothing is posted to the LiveData here.
        sp.edit()
                .putString(SP_CACHE_USER, "")
                .putBoolean(SP_HAS_USER, false)
                .apply();
    }

    /**
     * 获取缓存用户信息
     */
    public UserBean getUserCache() {
        // Any read or parse failure is printed and turned into null, so callers cannot tell a
        // corrupt cache from having no user.
        try {
            String result = sp.getString(SP_CACHE_USER, "");
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            return GsonProvider.getInstance().getGson().fromJson(result, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasUserInfo() {
        return sp.getBoolean(SP_HAS_USER, false);
    }

    public void modifyHeadPortrait(String headPortrait) {
        // Requires a cached user. With none, getUserCache returns null and the next line throws
        // NullPointerException. The same holds for modifyUserName.
        UserBean userBean = getUserCache();
        userBean.setHeadPortrait(headPortrait);
        saveUserCache(userBean);
    }

    public void modifyRcToken(String token) {
    }

    public void modifyUserName(String name) {
        UserBean userBean = getUserCache();
        userBean.setName(name);
        saveUserCache(userBean);
    }

    /**
     * 保存用户信息
     */
    public void saveUserCache(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        String userResult;
        UserBean cacheData = getUserCache();
        // 存缓存
        if (cacheData != null && !TextUtils.isEmpty(cacheData.getId())) {
            // userBean.getId() must not be null here, or equals throws NullPointerException.
            if (!userBean.getId().equals(cacheData.getId())) {
                // 不同用户：只覆盖缓存，不标记、不通知
                userResult = GsonProvider.getInstance().getGson().toJson(userBean);
                sp.edit().putString(SP_CACHE_USER, userResult).apply();
                return;
            } else {
                // Same user: every field of userBean is copied onto the cached bean, and that
                // merged bean is what gets stored.
                cacheData.setUserCacheInfo(userBean);
                userResult = GsonProvider.getInstance().getGson().toJson(cacheData);
            }
        } else {
            userResult = GsonProvider.getInstance().getGson().toJson(userBean);
        }

        // The flag is set only on this path. The different-user branch above leaves it as it was.
        sp.edit()
                .putString(SP_CACHE_USER, userResult)
                .putBoolean(SP_HAS_USER, true)
                .apply();
        Timber.d("保存用户信息成功");
        if (userCacheLD == null) {
            userCacheLD = new SingleSourceLiveData<>();
        }
        // Posts the incoming userBean rather than the merged bean. Since setUserCacheInfo copies
        // every field, both hold the same values. postValue also lets saving run off the main
        // thread.
        userCacheLD.postValue(userBean);
    }
}
