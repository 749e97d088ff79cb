/*
 * Stand-in for the signature library's drawing screen (android.king.signature.GridPaintActivity),
 * written for this project; not the library's code. The user draws with a finger on a white
 * canvas; OK saves the drawing as a file (extra "format": PNG by default, or JPEG; extra "crop":
 * cut to the drawn strokes) and returns its path in the result extra "path"; Cancel returns
 * RESULT_CANCELED. UI built in code.
 */
package android.king.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GridPaintActivity extends Activity {
    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        paintView = new PaintView(this);
        root.addView(paintView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> save());
        bar.addView(cancel);
        bar.addView(ok);
        root.addView(bar);
        setContentView(root);
    }

    private void save() {
        boolean jpeg = "JPEG".equalsIgnoreCase(getIntent().getStringExtra("format"))
                || "JPG".equalsIgnoreCase(getIntent().getStringExtra("format"));
        Bitmap bitmap = paintView.render(getIntent().getBooleanExtra("crop", false));
        File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    /** Keeps the strokes as one Path and draws them black on white. */
    static class PaintView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean drawn;

        PaintView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    drawn = true;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        /** The drawing on white; cut to the strokes (plus the pen width) when crop is set. */
        Bitmap render(boolean crop) {
            int width = Math.max(1, getWidth());
            int height = Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            if (!crop || !drawn) {
                return bitmap;
            }
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float pad = paint.getStrokeWidth();
            int left = (int) Math.max(0, bounds.left - pad);
            int top = (int) Math.max(0, bounds.top - pad);
            int right = (int) Math.min(width, bounds.right + pad);
            int bottom = (int) Math.min(height, bounds.bottom + pad);
            if (right <= left || bottom <= top) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}
