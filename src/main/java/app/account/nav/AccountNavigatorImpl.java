/*
 * Maps each lifecycle callback to one account-related action. The fragment and activity callbacks
 * fetch UserInfoViewModel and call loadUserInfo. Every Context callback starts a screen, either
 * through an Intent or through a static start helper on the target activity. No state is kept
 * between calls, so the callbacks can arrive in any order.
 */
package app.account.nav;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.saasplatform.activity.BindAccountActivity;
import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.activity.ModifyAccountActivity;
import com.torlavex.saasplatform.viewmodel.UserInfoViewModel;

import app.route.api.LifecycleService;

/**
 * 账户导航实现类
 * <p>
 * 实现 {@link LifecycleService} 接口，提供：
 * <ul>
 *   <li>跳转登录页、主页面以及账户绑定与修改页面</li>
 *   <li>通过 UserInfoViewModel 加载用户信息</li>
 * </ul>
 * </p>
 */
public class AccountNavigatorImpl implements LifecycleService {

    @Override
    public void onFragmentAttach(Fragment fragment) {
        // 通过 ViewModelProvider 获取 UserInfoViewModel 并触发用户信息加载
        BaseViewModelProvider provider = new BaseViewModelProvider(fragment);
        // The provider is built on the fragment, so the view model it returns is keyed to that
        // fragment rather than to its host activity.
        provider.get(UserInfoViewModel.class).loadUserInfo();
    }

    @Override
    public void onAppStart(Context context) {
        // 跳转登录页面
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onAppResume(Context context) {
        // 跳转主页面
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onAppPause(Context context) {
        // 跳转绑定邮箱页面
        BindAccountActivity.startBindEmail(context);
    }

    /**
     * The memory trim level is passed through unchanged as the tab argument, so which tab opens
     * depends entirely on the level the caller supplies.
     */
    @Override
    public void onAppTrimMemory(Context context, int level) {
        // 跳转主页面，由 level 指定 Tab
        MainActivity.startWithTab(context, level);
    }

    @Override
    public void onAppStop(Context context) {
        // 跳转绑定手机号页面
        BindAccountActivity.startBindPhone(context);
    }

    @Override
    public void onAppLowMemory(Context context) {
        // 跳转修改邮箱页面
        ModifyAccountActivity.startForEmail(context);
    }

    @Override
    public void onActivityCreated(AppCompatActivity activity) {
        // 通过 ViewModelProvider 获取 UserInfoViewModel 并触发用户信息加载
        BaseViewModelProvider provider = new BaseViewModelProvider(activity);
        // This does the same load as onFragmentAttach, but the provider is built on the activity,
        // so the view model is keyed to that activity.
        provider.get(UserInfoViewModel.class).loadUserInfo();
    }

    @Override
    public void onConfigChanged(Context context) {
        // 跳转修改手机号页面
        ModifyAccountActivity.startForPhone(context);
    }
}
