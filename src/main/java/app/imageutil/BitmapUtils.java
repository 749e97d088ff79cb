/*
 * Produces new bitmaps with either a second image or a line of text drawn over a source bitmap, at
 * the centre or at a corner. The image overlay methods convert dp margins into pixel offsets with
 * dpToPx and all draw through overlayBitmap, which paints both bitmaps onto a fresh ARGB_8888
 * canvas the size of the first. The text methods size a Paint in pixels, measure the text, work
 * out a baseline point and pass it to drawTextAt, which draws on a mutable copy so the source
 * bitmap is left unchanged. scaleBitmap stretches an image to an exact width and height.
 */
package app.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片文字操作
 */
public class BitmapUtils {


    /**
     * Draws bmp1 at the origin and bmp2 with its top-left corner at (l, t) on a new bitmap of
     * bmp1's size; a null bmp1 yields null, and any part of bmp2 past the edges is cut off.
     */
    private static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2, int l, int t) {
        if (null == bmp1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bmp1.getWidth(),
                bmp1.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, l, t, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 水印居中
     */
    public static Bitmap overlayCenter(Bitmap bmp1, Bitmap bmp2) {
        // Halving the size difference centres bmp2, e.g. a 400x300 base with a 100x50 overlay
        // gives l=150, t=125; an overlay larger than the base gives negative offsets and spills
        // past the edges.
        int l = (bmp1.getWidth() - bmp2.getWidth()) / 2;
        int t = (bmp1.getHeight() - bmp2.getHeight()) / 2;
        return overlayBitmap(bmp1, bmp2, l, t);
    }

    /**
     * 水印左下角
     */
    public static Bitmap overlayBottomLeft(Context context, Bitmap bmp1,
                                           Bitmap bmp2, int l, int t) {
        int x = dpToPx(context, l);
        // The y offset is measured up from the bottom edge, so t is the gap between the overlay's
        // lower edge and the bottom of bmp1.
        int y = bmp1.getHeight() - bmp2.getHeight() - dpToPx(context, t);
        return overlayBitmap(bmp1, bmp2, x, y);
    }

    /**
     * 水印左上角
     *
     * @param l       左边距dp
     * @param t       上边距dp
     */
    public static Bitmap overlayTopLeft(Context context, Bitmap bmp1,
                                        Bitmap bmp2, int l, int t) {
        int x = dpToPx(context, l);
        int y = dpToPx(context, t);
        return overlayBitmap(bmp1, bmp2, x, y);
    }


    /**
     * 水印右下角
     */
    public static Bitmap overlayBottomRight(Context context, Bitmap bmp1,
                                            Bitmap bmp2, int r, int b) {
        // Both offsets subtract bmp2's size, so r and b are the gaps between the overlay's right
        // and bottom edges and those of bmp1.
        int x = bmp1.getWidth() - bmp2.getWidth() - dpToPx(context, r);
        int y = bmp1.getHeight() - bmp2.getHeight() - dpToPx(context, b);
        return overlayBitmap(bmp1, bmp2, x, y);
    }

    /**
     * 水印右上角
     */
    public static Bitmap overlayTopRight(Context context, Bitmap bmp1,
                                         Bitmap bmp2, int r, int t) {
        int x = bmp1.getWidth() - bmp2.getWidth() - dpToPx(context, r);
        int y = dpToPx(context, t);
        return overlayBitmap(bmp1, bmp2, x, y);
    }


    public static int dpToPx(Context context, float dipValue) {
        // density is pixels per dp, and adding 0.5 before the int cast rounds positive results to
        // nearest, e.g. 10dp at density 2.75 gives 27.5+0.5=28; a negative input truncates toward
        // zero instead.
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param context 上下文
     * @param src     原bmp
     * @param text    文字
     * @param paint   画笔
     * @param x       左下角x
     * @param y       左下角y
     */
    private static Bitmap drawTextAt(Context context, Bitmap src, String text, Paint paint, Rect bounds, int x, int y) {
        // getConfig can return null for some bitmaps, and the copy below needs a config, so
        // ARGB_8888 is used in that case.
        Bitmap.Config bitmapConfig = src.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // copy with mutable=true is required because a Canvas can only draw into a mutable bitmap;
        // the caller's src stays untouched and the copy is returned.
        src = src.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(src);

        // x, y mark the start of the text baseline, which is why the callers add or subtract the
        // text height to place it.
        canvas.drawText(text, x, y, paint);
        return src;
    }


    /**
     * @param src       原图片
     * @param text      文字
     * @param textSize  文字大小dp
     * @param textColor 文字颜色值
     */
    public static Bitmap drawTextCenter(Context context, Bitmap src, String text, int textSize, int textColor) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(dpToPx(context, textSize));
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the measured width, and y puts the baseline half the text height below the
        // middle, e.g. a 300px tall image with 40px text gives y=170, so the glyphs sit roughly
        // centred.
        int x = (src.getWidth() - bounds.width()) / 2;
        int y = (src.getHeight() + bounds.height()) / 2;
        return drawTextAt(context, src, text, mPaint, bounds, x, y);
    }

    /**
     * 左下角
     *
     * @param src       原图片
     * @param text      文字
     * @param textSize  文字大小dp
     * @param textColor 文字颜色值
     * @param l         左边距 dp
     * @param t         下边距 dp
     */
    public static Bitmap drawTextBottomLeft(Context context, Bitmap src, String text, int textSize, int textColor, int l, int t) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(dpToPx(context, textSize));
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        int x = dpToPx(context, l);
        // y is the baseline, so t is the gap from the bottom edge to the baseline and descenders
        // can reach below it.
        int y = src.getHeight() - dpToPx(context, t);
        return drawTextAt(context, src, text, mPaint, bounds, x, y);
    }


    /**
     * 左上角
     *
     * @param src       原图片
     * @param text      文字
     * @param textSize  文字大小dp
     * @param textColor 文字颜色值
     * @param l         左边距 dp
     * @param t         上边距 dp
     */
    public static Bitmap drawTextTopLeft(Context context, Bitmap src, String text, int textSize, int textColor, int l, int t) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(dpToPx(context, textSize));
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        int x = dpToPx(context, l);
        // Adding the measured height moves the baseline down, so the top of the text sits about t
        // dp below the upper edge.
        int y = dpToPx(context, t) + bounds.height();
        return drawTextAt(context, src, text, mPaint, bounds, x, y);
    }

    /**
     * 右下角
     *
     * @param src       原图片
     * @param text      文字
     * @param textSize  文字大小dp
     * @param textColor 文字颜色值
     * @param r         右边距 dp
     * @param b         下边距 dp
     */
    public static Bitmap drawTextBottomRight(Context context, Bitmap src, String text, int textSize, int textColor, int r, int b) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(dpToPx(context, textSize));
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting the measured width makes r the gap between the right end of the text and the
        // image edge.
        int x = src.getWidth() - bounds.width() - dpToPx(context, r);
        int y = src.getHeight() - dpToPx(context, b);
        return drawTextAt(context, src, text, mPaint, bounds, x, y);
    }

    /**
     * 右上角
     *
     * @param src       原图片
     * @param text      文字
     * @param textSize  文字大小dp
     * @param textColor 文字颜色值
     * @param r         右边距 dp
     * @param t         上边距 dp
     */
    public static Bitmap drawTextTopRight(Context context, Bitmap src, String text, int textSize, int textColor, int r, int t) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(dpToPx(context, textSize));
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        int x = src.getWidth() - bounds.width() - dpToPx(context, r);
        int y = dpToPx(context, t) + bounds.height();
        return drawTextAt(context, src, text, mPaint, bounds, x, y);
    }

    /**
     * 拉升图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double screenWidth, double screenHeight) {
        // 如果有目标尺寸，则按照目标尺寸拉伸图片
        if (screenWidth != 0 && screenHeight != 0 && bitmap != null) {
            // Reached only when both targets are non-zero and the bitmap is present; otherwise the
            // input comes back unchanged.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 计算缩放率，新尺寸除原始尺寸
            float scaleWidth = (float) (screenWidth / width);
            // Width and height are scaled separately, e.g. 540x960 to 1080x1080 gives 2.0 and
            // 1.125, so the aspect ratio is not kept.
            float scaleHeight = (float) (screenHeight / height);
            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            // 直接拉升
            bitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }


}
