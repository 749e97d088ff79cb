/*
 * A grab bag of static UI helpers. It builds SpannableStrings with colour or size spans over a
 * clamped range, strikes through TextView text, copies text to the clipboard with a toast, and
 * creates WebViews for URLs or HTML fragments. It also filters repeated taps, using two static
 * fields shared across all views in the process. All methods need the main thread, because they
 * touch views or create WebViews.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Text styling (coloured / enlarged / struck-through parts), web views for rich text, clipboard,
 * and click guards.
 */
public class TextHighlighter {

    /**
     * The window, in milliseconds, within which a second tap on the same view counts as a repeat.
     */
    private static final long FAST_CLICK_MILLIS = 500;
    /**
     * The time of the last tap on any view, from elapsedRealtime, so wall-clock changes do not
     * affect it.
     */
    private static long lastClickTime;
    /**
     * Starts as NO_ID, and lastClickTime starts at 0. The first tap therefore is not a repeat
     * unless the device booted less than half a second ago.
     */
    private static int lastClickViewId = View.NO_ID;

    /**
     * text with [start, end) in color; a range outside the text is cut to fit.
     */
    public static CharSequence highlight(String text, int color, int start, int end) {
        // A new span object on every call. Calling setSpan again with a span that is already
        // attached would move it rather than add a second one.
        return span(text, start, end, new ForegroundColorSpan(color));
    }

    /**
     * text with [start, end) in color and scaled by proportion.
     */
    public static CharSequence highlight(String text, int color, float proportion, int start, int end) {
        return span(text, start, end, new ForegroundColorSpan(color), new RelativeSizeSpan(proportion));
    }

    public static CharSequence highlightColor(String text, int color, int start, int end) {
        return highlight(text, color, start, end);
    }

    /**
     * text with [start, end) scaled by proportion.
     */
    public static CharSequence highlightSize(String text, float proportion, int start, int end) {
        return span(text, start, end, new RelativeSizeSpan(proportion));
    }

    public static CharSequence scaleText(String text, float proportion, int start, int end) {
        return highlightSize(text, proportion, start, end);
    }

    private static CharSequence span(String text, int start, int end, Object... spans) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Both ends are clamped to 0..length. For "abc" with start -2 and end 10, the range is 0
        // to 3. When start is not below end, the text comes back without any span.
        int from = Math.max(0, Math.min(start, spannable.length()));
        int to = Math.max(0, Math.min(end, spannable.length()));
        if (from < to) {
            for (Object span : spans) {
                // Every span in the list covers the same clamped range.
                spannable.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Flashes the view's pressed state as feedback for a tap.
     */
    public static void highlight(final View view) {
        view.setPressed(true);
        // Clears the pressed state 150 ms later, on the view's message queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 150);
    }

    /**
     * Draws a line through the text (old prices).
     */
    public static void strikeThrough(TextView textView) {
        // The current flags are ORed in, so flags already set, such as underline, are kept.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static void setStrikeThrough(TextView textView) {
        strikeThrough(textView);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label. The toast confirms the copy to the user.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.show("已复制");
    }

    public static int dpToPx(Context context, int dp) {
        // Same rounding as ScreenUtils.dp2px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True for a second click on the same view within half a second.
     */
    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // The time and view id are updated even when the tap is a repeat. Taps on view A at 1000,
        // 1300 and 1700 ms are all repeats after the first, because each is within 500 ms of the
        // previous one. A tap at 1900 after one at 1300 is not.
        boolean fast = view.getId() == lastClickViewId && now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        lastClickViewId = view.getId();
        return fast;
    }

    /**
     * A web view showing content: a page when it is an http(s) address, otherwise an HTML
     * fragment.
     */
    public static WebView createWebView(Context context, String content) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for both remote pages and HTML fragments.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            webView.loadUrl(content);
        } else {
            // With a null base URL, relative links and image paths in the fragment have nothing to
            // resolve against.
            webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        }
        return webView;
    }

    /**
     * A web view showing an HTML fragment with images fitted to the screen width.
     */
    public static WebView createRichTextView(Context context, String html) {
        // The viewport meta tag sizes the page to the device. The img rule shrinks wide images to
        // the screen width, and height:auto keeps their aspect ratio.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        return webView;
    }
}
