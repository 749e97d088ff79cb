package app.ui.common.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片拦截器接口
 */
public interface ImageInterceptor<T> {

    /**
     * 拦截图片事件
     */
    boolean intercept(Context context, ImageView imageView, int position, List<T> data);
}
