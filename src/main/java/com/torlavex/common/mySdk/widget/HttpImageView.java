/*
 * An ImageView whose loaders build a URL and hand it to Glide. Each String loader prepends
 * BASE_URL to the caller's path, and some also append SMALL_SUFFIX to ask the image service for a
 * resized copy. Variants differ in placeholder, corner transform, circle crop, listener and a gray
 * tint. Two static helpers load into any ImageView or into a caller's Bitmap target; loadUri skips
 * the base URL entirely.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlavex.common.mySdk.R;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 使用Glide封装的加载图片控件
 */
public class HttpImageView extends AppCompatImageView {

    public static final String BASE_URL = "https://cdn.example/";

    /**
     * 小图：320分辨率
     * 大图：640分辨率
     * **/
    public static final String SMALL_SUFFIX = "?x-oss-process=image/resize,m_fill,w_320,h_180";
    /**
     * Same query as SMALL_SUFFIX, but asking for a 640x360 fill-mode resize.
     */
    public static final String LARGE_SUFFIX = "?x-oss-process=image/resize,m_fill,w_640,h_360";

    public HttpImageView(@NonNull Context context) {
        super(context);
    }

    public HttpImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HttpImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 得到Bitmap信息，手动传入Target
     *
     * @param context context
     * @param url     url
     * @param target  target
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        String valid = String.format("%s%s%s", BASE_URL, url, SMALL_SUFFIX);
        // asBitmap makes Glide decode to a Bitmap and deliver it to the caller's target instead of
        // a view.
        Glide.with(context)
                .asBitmap()
                .load(valid)
                .into(target);
    }

    /**
     * 直接加载View
     */
    public static void load(String url, ImageView target) {
        String valid = String.format("%s%s%s", BASE_URL, url, SMALL_SUFFIX);
        // Glide.with(target) ties the request to the lifecycle of whatever hosts that view.
        Glide.with(target)
                .load(valid)
                .dontAnimate()
                .placeholder(R.drawable.ic_img_place_holder)
                .into(target);
    }

    /**
     * 加载头像，可替换
     */
    public void loadAvatar(String url) {
        // No suffix is added, so the image service returns the image at its stored size before the
        // circle crop.
        String valid = String.format("%s%s", BASE_URL, url);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .placeholder(R.drawable.ic_user_place_holder)
                .transform(new CircleCrop())
                .into(this);
    }

    /**
     * 加载圆角
     */
    public void loadRounded(String url) {
        String valid = String.format("%s%s%s", BASE_URL, url, SMALL_SUFFIX);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .placeholder(R.drawable.ic_img_place_holder)
                .transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_round_corner)))
                .into(this);
    }

    /**
     * 可替换的占位图，并且加载圆角
     */
    public void loadRoundedWithPlaceholder(String url, int placeholder) {
        String valid = String.format("%s%s%s", BASE_URL, url, SMALL_SUFFIX);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .placeholder(placeholder)
                .transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_round_corner)))
                .into(this);
    }

    /**
     * 带有加载回调和 圆角
     */
    public void loadRoundedWithListener(String url, RequestListener<Drawable> requestListener) {
        String valid = String.format("%s%s%s", BASE_URL, url, SMALL_SUFFIX);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .listener(requestListener)
                .placeholder(R.drawable.ic_img_place_holder)
                .transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_round_corner)))
                .into(this);
    }

    /**
     * 灰色图片带有圆角
     */
    public void loadRoundedGrayscale(String url) {
        // Unlike loadGrayscale, this adds no resize suffix.
        String valid = String.format("%s%s", BASE_URL, url);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // mutate gives this drawable its own state, so the filter doesn't leak
                        // into other drawables that share it. MULTIPLY with Color.GRAY
                        // (0xFF888888) scales each RGB channel to about 53%, which darkens the
                        // image rather than desaturating it. Returning false lets Glide still set
                        // the resource on the view.
                        resource.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide.
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_img_place_holder)
                .transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_round_corner)))
                .into(this);
    }

    /**
     * 加载Uri
     */
    public void loadUri(Uri uri) {
        // The Uri is loaded as given, without BASE_URL or a suffix, and with no placeholder.
        Glide.with(getContext())
                .load(uri)
                .dontAnimate()
                .into(this);
    }

    /**
     * 不带占位图，仅加载
     */
    public void loadPlain(String url) {
        String valid = String.format("%s%s", BASE_URL, url);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .into(this);
    }

    /**
     * 可设置占位
     */
    public void loadWithPlaceholder(String url, int resId) {
        String valid = String.format("%s%s", BASE_URL, url);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .placeholder(resId)
                .into(this);
    }

    /**
     * 带有加载回调
     */
    public void loadWithListener(String url, RequestListener<Drawable> requestListener) {
        String valid = String.format("%s%s", BASE_URL, url);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .addListener(requestListener)
                .into(this);
    }

    /**
     * 灰色图片
     */
    public void loadGrayscale(String url) {
        String valid = String.format("%s%s%s", BASE_URL, url, SMALL_SUFFIX);
        Glide.with(getContext())
                .load(valid)
                .dontAnimate()
                .placeholder(R.drawable.ic_img_place_holder)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(this);
    }
}
