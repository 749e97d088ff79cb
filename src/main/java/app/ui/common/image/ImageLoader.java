package app.ui.common.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片加载器接口
 */
public interface ImageLoader<T> {

    /**
     * 加载图片
     *
     * @param context   Context
     * @param imageView ImageView
     * @param position  当前位置
     * @param data      数据列表
     */
    void loadImage(Context context, ImageView imageView, int position, List<T> data);
}
