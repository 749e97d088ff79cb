package app.route.api;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * LifecycleService - 应用生命周期服务接口
 */
public interface LifecycleService {
    /**
     * Fragment 创建
     *
     * @param fragment Fragment 实例
     */
    void onFragmentAttach(Fragment fragment);
    /**
     * App启动
     */
    void onAppStart(Context context);

    /**
     * App恢复
     */
    void onAppResume(Context context);

    /**
     * App暂停
     */
    void onAppPause(Context context);

    /**
     * App进入后台
     */
    void onAppStop(Context context);

    /**
     * 内存不足
     */
    void onAppLowMemory(Context context);

    /**
     * 内存修剪
     */
    void onAppTrimMemory(Context context,int level);

    /**
     * Activity 创建
     * @param activity AppCompatActivity 实例
     */
    void onActivityCreated(AppCompatActivity activity);


    /**
     * 屏幕配置改变
     */
    void onConfigChanged(Context  context);

}
