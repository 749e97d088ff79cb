/*
 * Loads data for the main screen: tenant info, tenant configuration and the latest version each
 * come from a repository call published on its own LiveData. Separately, scheduleTenantCache opens
 * a local database on a background thread, named after the current user and tenant.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.entity.VersionInfoBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import app.core.ThreadManager;
import app.util.MD5Utils;
import app.util.PreferenceUtil;
import app.database.DbManager;

/**
 * MainViewModel : 主页面首页模块
 */
public class MainViewModel extends BaseMainViewModel {

    private MutableLiveData<UIState<TenantInfoBean>> tenantInfoResult = new MutableLiveData<>();
    private MutableLiveData<UIState<TenantConfigBean>> tenantConfigResult = new MutableLiveData<>();
    private MutableLiveData<UIState<VersionInfoBean>> versionResult = new MutableLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<TenantConfigBean>> getTenantConfigResult() {
        return tenantConfigResult;
    }

    public LiveData<UIState<TenantInfoBean>> getTenantInfoResult() {
        return tenantInfoResult;
    }

    public LiveData<UIState<VersionInfoBean>> getVersionResult() {
        return versionResult;
    }

    /**
     * 打开当前用户与租户对应的本地数据库
     */
    private void updateUserTenantCache() {
        // When no user is cached, no database is opened.
        if (UserCache.getInstance(getApplication()).getUserCache() != null) {
            String userId = UserCache.getInstance(getApplication()).getUserCache().getId();
            String tenantId = PreferenceUtil.getInstance().getString("tenant_id");

            // The database name is the MD5Utils hash of userId followed directly by tenantId; e.g.
            // user "u1" in tenant "t9" gives encrypt("u1t9"), so each user and tenant pair gets
            // its own database.
            DbManager.getInstance(getApplication()).openDb(MD5Utils.encrypt(userId + tenantId));
        }
    }

    public void loadTenantConfig() {
        addDisposable(repository.getTenantConfig().subscribe(result -> tenantConfigResult.setValue(result)));
    }

    public void fetchTenantInfo() {
        addDisposable(repository.getTenantInfo().subscribe(result -> tenantInfoResult.setValue(result)));
    }

    /**
     * Makes the same call as loadTenantConfig and publishes to the same LiveData.
     */
    public void reloadTenantConfig() {
        addDisposable(repository.getTenantConfig().subscribe(result -> tenantConfigResult.setValue(result)));
    }

    public void fetchVersionInfo() {
        addDisposable(repository.getLatestVersion().subscribe(result -> versionResult.setValue(result)));
    }

    /**
     * Runs the preference read and the database open through ThreadManager, off the caller's
     * thread.
     */
    public void scheduleTenantCache() {
        ThreadManager.getInstance().runInBackground(this::updateUserTenantCache);
    }

}
