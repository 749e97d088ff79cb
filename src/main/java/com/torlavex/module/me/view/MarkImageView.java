/*
 * Shows a remote image with a watermark drawable stretched over it. loadWatermarkedImage builds
 * the full address and has Glide decode it as a Bitmap. The target's setResource then draws the
 * watermark onto a copy through composeWatermark and sets the result on this view. Both
 * RequestListener callbacks return false.
 */
package com.torlavex.module.me.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torlavex.module.me.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.NotNull;

/**
 * 为加载的图片添加水印的控件
 */
public class MarkImageView extends AppCompatImageView implements RequestListener<Bitmap> {
    public MarkImageView(@NonNull @NotNull Context context) {
        super(context);
    }

    public MarkImageView(@NonNull @NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkImageView(@NonNull @NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of src and leaves src untouched. src is drawn at the
     * origin, then the whole watermark is scaled into the full src bounds, so a 200x100 watermark
     * over an 800x600 image is stretched 4 times wide and 6 times high.
     */
    private Bitmap composeWatermark(Bitmap src, Bitmap watermark) {
        // A null src yields null before the watermark is read, so the caller's setImageBitmap then
        // clears the image.
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        //水印的源矩形
        Rect wrect = new Rect(0, 0, watermark.getWidth(), watermark.getHeight());
        //最终呈现的矩形
        Rect rect = new Rect(0, 0, w, h);
        //创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        //在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);
        //将水印拉伸画满整个src
        cv.drawBitmap(watermark, wrect, rect, null);
        //保存
        cv.save();
        //恢复
        cv.restore();
        return newb;
    }

    public void loadWatermarkedImage(String cardUrl) {
        // The base address and cardUrl are joined with no separator added, so cardUrl must be the
        // path that follows it; a null cardUrl becomes the text "null".
        cardUrl = String.format("%s%s", "https://media.example/", cardUrl);
        Glide
                .with(getContext())
                .asBitmap()
                .load(cardUrl)
                .dontAnimate()
                .into(new ImageViewTarget<Bitmap>(this) {

                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        Bitmap src = resource;
                        // The watermark drawable is decoded again for every resource Glide
                        // delivers, including a null one.
                        Bitmap dest = BitmapFactory.decodeResource(getResources(), R.drawable.me_ic_mark_license);
                        src = composeWatermark(src, dest);
                        setImageBitmap(src);
                    }
                });
    }

    /**
     * Returning false leaves Glide's default failure handling in place.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
