/*
 * Html.ImageGetter for Html.fromHtml. getDrawable returns an empty placeholder at once while Glide
 * loads the image in the background. The ready callback then fills the placeholder and sets the
 * TextView's text again, so the layout picks up the new size.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class HtmlImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;

    public HtmlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // 先返回空的占位 Drawable，图片加载完成后再填充并刷新文本
        final LevelListDrawable levelDrawable = new LevelListDrawable();
        // Each img source starts its own Glide request tied to the stored context. A failed load
        // leaves the placeholder empty.
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                levelDrawable.addLevel(1, 1, bitmapDrawable);
                // Bounds match the bitmap's pixel size; for example, a 300x150 bitmap gives
                // 0,0,300,150. Before this call the drawable has no size.
                levelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                levelDrawable.setLevel(1);
                textView.invalidate();
                // Setting the same text again makes the TextView lay out its spans again, so the
                // image's new size is measured; invalidate alone only redraws.
                textView.setText(textView.getText());
            }
        });
        return levelDrawable;
    }

}
