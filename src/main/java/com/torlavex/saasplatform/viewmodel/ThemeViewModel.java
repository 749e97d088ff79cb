/*
 * Decides whether the tenant's theme has to be fetched and applied, then signals the view that it
 * may continue. loadTheme gets the theme from the repository and compares its name with the one
 * saved under "theme_name". When the name differs, downloadTheme downloads the skin file into the
 * skin directory with FileDownloader, saves the name and loads the skin with SkinCompatManager.
 * themeProgressState carries status text during the download. themeApplied is set on each exit
 * path: default theme, matching name, fetch error, download error or completion.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.saasplatform.data.entity.ThemeBean;

import app.util.PreferenceUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.functions.Consumer;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;

import timber.log.Timber;

public class ThemeViewModel extends BaseMainViewModel {

    /**
     * Always set to the same string, so observers react to the emission itself rather than to its
     * content.
     */
    private MutableLiveData<String> themeApplied = new MutableLiveData<>();

    public ThemeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Carries status text for the view; after the first message, every update is wrapped as
     * success, which here means a progress line, not a finished download.
     */
    private MutableLiveData<UIState<String>> themeProgressState = new MutableLiveData<>();

    private void downloadTheme(ThemeBean theme) {
        // Any name containing "red", for example "dark_red", restores the built-in theme without
        // downloading, and the saved name is left unchanged.
        if (theme.getName().contains("red")) {
            SkinCompatManager.getInstance().restoreDefaultTheme();
            themeApplied.setValue("");
            return;
        }

        themeProgressState.setValue(UIState.loading("正在连接服务器稍后"));

        // 下载主题文件，完成后记录主题名并加载
        FileDownloader.setup(getApplication());
        // A download with up to two automatic retries before error fires, written to the path
        // built by getThemeFilePath.
        FileDownloader.getImpl().create(theme.getValue())
                .setAutoRetryTimes(2)
                .setPath(getThemeFilePath(theme.getName()))
                .setListener(new FileDownloadListener() {
                    @Override
                    public void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    public void connected(BaseDownloadTask task, String info, boolean flag, int current, int total) {
                        // Replaces the loading message once the connection is made.
                        themeProgressState.setValue(UIState.success("连接成功"));
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable throwable) {
                        Timber.d("主题下载报错, %s", throwable);
                        // A failed download still signals the view, so the screen is not left
                        // waiting.
                        themeApplied.setValue("");
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int current, int total) {

                    }

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void progress(BaseDownloadTask task, int currentBytes, int totalBytes) {
                        // Float division keeps the fraction before scaling, and the cast
                        // truncates: 512 of 2048 bytes gives 25, and 999 of 1000 gives 99.
                        int percent = (int) ((float) currentBytes / totalBytes * 100);
                        themeProgressState.setValue(UIState.success(String.format("正在加载系统配置%s%s", percent, "%")));
                    }

                    @Override
                    public void retry(BaseDownloadTask task, Throwable throwable, int soFarRetryCount, int totalRetryCount) {
                        // soFarRetryCount grows with each attempt, so with two retries the text
                        // shows 1 and then 2.
                        String msg = String.format("正在重试%s次...如长时间未响应请检查网络是否畅通", soFarRetryCount);
                        themeProgressState.setValue(UIState.success(msg));
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {

                    }

                    @Override
                    public void completed(BaseDownloadTask endTask) {
                        // The name is saved before loadSkin, so the next loadTheme sees the same
                        // name and skips the download even if loading the skin fails.
                        PreferenceUtil.getInstance().putString("theme_name", theme.getName());

                        Timber.d("主题下载完成");
                        SkinCompatManager.getInstance().loadSkin(theme.getName(), new SkinCompatManager.SkinLoaderListener() {
                            @Override
                            public void onStart() {
                                Timber.d("开始加载主题");
                            }

                            @Override
                            public void onSuccess() {
                                Timber.d("主题加载成功");
                            }

                            @Override
                            public void onFailed(String message) {
                                Timber.d("主题加载报错, %s", message);
                            }
                        }, Integer.MAX_VALUE);
                        // Set right after loadSkin returns, not from its listener callbacks, so
                        // the view may go on before onSuccess or onFailed runs.
                        themeApplied.setValue("");
                    }
                }).start();
    }

    /**
     * Joins the skin directory with the theme name, so a theme named "blue" is stored as a file
     * "blue" inside that directory.
     */
    private String getThemeFilePath(String name) {
        File zipFile = new File(SkinFileUtils.getSkinDir(getApplication()), name);
        return zipFile.getAbsolutePath();
    }

    public void loadTheme() {
        addDisposable(repository.getTenantTheme().subscribe(new Consumer<UIState<ThemeBean>>() {
            @Override
            public void accept(UIState<ThemeBean> uiState) throws Exception {
                // A failed fetch still sets themeApplied, so the view can move on.
                if (uiState.isSuccess()) {
                    ThemeBean theme = uiState.getData();
                    // An empty saved name, as on a first run, or a different name leads to a
                    // download; a matching name signals completion at once. A state that is
                    // neither success nor error changes nothing.
                    String themeName = PreferenceUtil.getInstance().getString("theme_name");
                    if (TextUtils.isEmpty(themeName)) {
                        downloadTheme(theme);
                    } else {
                        if (!themeName.equals(theme.getName())) {
                            downloadTheme(theme);
                        } else {
                            themeApplied.setValue("");
                        }
                    }
                } else if (uiState.isError()) {
                    themeApplied.setValue("");
                }
            }
        }));
    }

    public LiveData<UIState<String>> observeThemeProgress() {
        return themeProgressState;
    }

    public LiveData<String> observeThemeApplied() {
        return themeApplied;
    }

}
