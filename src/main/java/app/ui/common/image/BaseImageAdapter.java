/*
 * Base for image adapters: subclasses must supply bindImage and may override the preview and
 * long-press hooks. By default, preview does nothing and long-press returns false.
 */
package app.ui.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.torlavex.common.mySdk.widget.HttpImageView;

import java.util.List;

/**
 * 图片适配器基类
 */
public abstract class BaseImageAdapter<T> {
    /**
     * 创建图片 View
     */
    public ImageView createImageView(Context context) {
        // Builds an HttpImageView cropped to fill its bounds.
        HttpImageView imageView = new HttpImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 绑定图片数据
     */
    public abstract void bindImage(Context context, ImageView imageView, T data);

    /**
     * 图片预览
     */
    public void onPreview(Context context, ImageView imageView, int position, List<T> list) {
    }

    /**
     * 图片长按
     */
    public boolean onLongPress(Context context, ImageView imageView, int position, List<T> list) {
        // Returning false reports the long press as not handled.
        return false;
    }
}
