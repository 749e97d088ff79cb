/*
 * Application entry point that sets up app-wide services once, when the process starts. onCreate
 * registers the router's lifecycle service and loads the skin engine with the theme strategy and
 * four view inflaters. It then enables vector resources and installs the default loading-view
 * creator. Next it runs every module listed in AppModules.appClasses through its primary SDK phase
 * and then its secondary phase. Crash reporting starts last, and the name of this process, read
 * from /proc, decides whether this process uploads reports.
 */
package com.torlavex.saasplatform;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.billy.android.loading.Gloading;

import com.torlavex.common.mySdk.base.BaseApp;
import com.tencent.bugly.crashreport.CrashReport;

import app.config.AppModules;
import app.ui.widget.loading.LoadingViewCreator;
import app.sdk.common.config.theme.ThemeLoader;
import app.route.Router;
import app.account.nav.AccountNavigatorImpl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

/**
 * 应用入口
 */
public class App extends BaseApp {

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline. Any failure, such as a missing file, is
        // logged and gives null. An empty file also gives null, because readLine returns null.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // String.trim removes every char at or below a space, so NUL characters around the
            // name are dropped as well.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed on both the success path and the failure path. An error on
            // close is only logged and does not change the returned name.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the process whose name equals the package name uploads reports; a process named
        // like <package>:remote does not. If the name can't be read, this process is treated as an
        // uploading one.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void initPrimarySdk(Application application) {
        // Each name is loaded by reflection and needs a no-argument constructor. A class that
        // can't be found or created is logged and skipped, so later modules still start. Other
        // exceptions are not caught here and leave onCreate.
        for (String clazz : AppModules.appClasses) {
            try {
                BaseApp app = (BaseApp) Class.forName(clazz).newInstance();
                app.initPrimarySdk(this);
            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
            } catch (IllegalAccessException exception) {
                exception.printStackTrace();
            } catch (InstantiationException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void initSecondarySdk(Application application) {
        // A new instance is made for this phase, so fields a module set during its primary phase
        // are not seen here. Every module finishes its primary phase before any module starts its
        // secondary one.
        for (String clazz : AppModules.appClasses) {
            try {
                BaseApp app = (BaseApp) Class.forName(clazz).newInstance();
                app.initSecondarySdk(this);
            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
            } catch (IllegalAccessException exception) {
                exception.printStackTrace();
            } catch (InstantiationException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        // The module SDKs start only after the router, skin, vector and loading setup. Bugly
        // starts last, so a crash in an earlier step happens before crash reporting is set up.
        super.onCreate();
        // 设置路由器生命周期回调
        Router.getInstance().setLifecycleService(new AccountNavigatorImpl());
        // 初始化主题加载
        SkinCompatManager.withoutActivity(this).addStrategy(new ThemeLoader()).addInflater(new SkinAppCompatViewInflater()).addInflater(new SkinMaterialViewInflater()).addInflater(new SkinConstraintViewInflater()).addInflater(new SkinCardViewInflater()).loadSkin();
        // 设置在Android5.0以下设备上Vector Drawable加载问题
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // 初始化加载状态视图
        Gloading.initDefault(new LoadingViewCreator());
        // 初始化主要SDK
        initPrimarySdk(this);
        // 初始化次要SDK
        initSecondarySdk(this);
        // 初始化BUG追踪
        initCrashReport();
    }
}
