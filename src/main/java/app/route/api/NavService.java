package app.route.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 导航服务接口
 * 负责跳转和创建实例
 * <p>
 * 方法命名规范：
 * - open{Name}：打开页面/跳转，如 openHome、openWeb
 * - create{Name}：创建对象/实例（不跳转），如 createHomeFragment、createWebFragment
 */
public interface NavService {
    // ==== 跳转逻辑 ====

    /**
     * 打开首页主页面
     *
     * @param context Context
     */
    void openHome(Context context);

    /**
     * 打开登录页面
     *
     * @param context Context
     */
    void openLogin(Context context);

    /**
     * 打开网页
     *
     * @param context Context
     * @param url     网页地址
     */
    void openWeb(Context context, String url);

    /**
     * 打开图片预览页面
     *
     * @param context        Context
     * @param imageUrls      图片列表
     * @param currentPosition 当前图片位置
     */
    void openImagePreview(Context context, List<String> imageUrls, int currentPosition);

    /**
     * 打开返回页面
     * @param context Context
     */
    void openBack(Context context);

    // ==== 跳转逻辑结束 ====

    // ==== Fragment 创建逻辑 ====

    /**
     * 创建首页 Fragment（不跳转，只返回实例）
     *
     * @return 首页 Fragment 实例
     */
    Fragment createHomeFragment();

    /**
     * 创建 Web Fragment（不跳转，只返回实例）
     *
     * @param url 页面 URL
     * @return Web Fragment 实例
     */
    Fragment createWebFragment(String url);
    // ==== Fragment 创建逻辑结束 ====
}
