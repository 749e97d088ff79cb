package app.route.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * FragmentService - Fragment相关服务接口
 */
public interface FragmentService {
    /**
     * 根据名称创建Fragment
     * @param className FragmentName
     * @return Fragment实例
     */
    Fragment createFragmentByName(String className);

    /**
     * 弹出栈Fragment
     */
    void popFragment(Context context);

    /**
     * 创建Tab Fragment（返回实例，不直接管理）
     *
     * @param tabId Tab的索引或标识
     * @return 对应的 Fragment 实例
     */
    Fragment createTabFragment(String tabId);

}
