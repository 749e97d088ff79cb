package app.route.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * UserService - 用户服务接口
 */
public interface UserService {

    /**
     * 创建登录 Fragment
     *
     * @return 登录 Fragment 实例
     */
    Fragment createLoginFragment();

    /**
     * 创建个人中心 Fragment
     *
     * @return 个人中心 Fragment 实例
     */
    Fragment createProfileFragment();

    /**
     * 登录
     *
     * @param context 调用上下文
     * @param accountId 账户ID
     */
    void login(Context context, String accountId);

    /**
     * 登出
     */
    void logout(Context context);

    /**
     * 绑定手机号
     */
    void bindPhone(Context context, String message);

    /**
     * 挂载用户相关 Fragment
     *
     * @param fragment 要挂载的 Fragment
     */
    void attachUserFragment(Fragment fragment);

    /**
     * 分享文本
     *
     * @param title 分享标题
     * @param content 分享内容
     */
    void shareText(Context context, String title, String content);

    /**
     * 打开消息页面
     *
     * @param context Context
     * @param tab     目标类型
     */
    void openMessage(Context context, String tab);

    /**
     * 打开个人中心页面
     *
     * @param context Context
     */
    void openProfile(Context context, String source);

    /**
     * 打开设置页面
     *
     * @param context Context
     * @param source  来源标识
     */
    void openSettings(Context context, String source);
}
