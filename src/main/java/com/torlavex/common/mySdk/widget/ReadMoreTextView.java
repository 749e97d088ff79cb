/*
 * Shows text trimmed to a character count or a line count, with a clickable label at the end that
 * switches between the trimmed and the full form. setText stores the raw text and calls
 * refreshText. refreshText asks getDisplayText which form to show and passes it straight to the
 * superclass, so the raw text survives every re-render. In line mode the cut point is unknown
 * until layout, so a global layout listener measures lineEndIndex and then renders again.
 * ToggleSpan flips the shared expanded flag and re-renders through the same path.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.torlavex.common.mySdk.R;

import app.log.Logger;

/**
 * TextView for Read More functionality
 */

public class ReadMoreTextView extends AppCompatTextView {

    private static final int MODE_LINES = 0;
    private static final int MODE_LENGTH = 1;

    private static final int DEFAULT_TRIM_LENGTH = 60;
    private static final int DEFAULT_TRIM_LINES = 2;
    private static final int NO_LINE_END = -1;

    private static final boolean DEFAULT_SHOW_TRIM_EXPANDED_TEXT = true;

    /**
     * Four characters long; buildCollapsedText subtracts this length when it fits the suffix onto
     * the last allowed line.
     */
    private static final String ELLIPSIS_TEXT = "... ";//省略号

    /**
     * Raw full text from the last setText; the displayed form is rebuilt from this field, never
     * read back from the view.
     */
    private CharSequence text;
    /**
     * True selects the trimmed form in getDisplayText and false the full form with the collapse
     * label; it starts true, so long text first appears trimmed.
     */
    private boolean expanded = true;

    private CharSequence trimCollapsedText;
    private CharSequence trimExpandedText;
    private int trimLength;
    private int trimLines;
    private int trimMode;

    private int colorClickableText;

    private TextView.BufferType bufferType;

    private ToggleSpan toggleSpan;
    /**
     * Character offset where the last allowed line ends. 0 means not measured since the last
     * setText, and NO_LINE_END means the text fits in fewer lines; both make getDisplayText skip
     * line-mode trimming.
     */
    private int lineEndIndex;
    /**
     * When false, the full form is the raw text with no label, so once expanded it offers nothing
     * to tap to collapse again.
     */
    private boolean showTrimExpandedText;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    /**
     * init attr
     *
     * @param context context
     * @param attrs   attrs
     */
    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        trimLength = typedArray.getInt(R.styleable.ReadMoreTextView_trimLength, DEFAULT_TRIM_LENGTH);

        int trimCollapsedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText,
                R.string.library_read_more);
        int trimExpandedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText,
                R.string.library_read_less);
        trimCollapsedText = getResources().getString(trimCollapsedTextId);
        trimExpandedText = getResources().getString(trimExpandedTextId);
        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, DEFAULT_TRIM_LINES);
        colorClickableText = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText,
                ContextCompat.getColor(context, R.color.colorAccent));

        showTrimExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText,
                DEFAULT_SHOW_TRIM_EXPANDED_TEXT);
        trimMode = typedArray.getInt(R.styleable.ReadMoreTextView_trimMode, MODE_LINES);

        typedArray.recycle();

        toggleSpan = new ToggleSpan();
        // trimMode has already been read from the attributes, so the listener is registered only
        // when they select line mode.
        setupLayoutListener();

        applyText();
    }

    private void applyText() {
        refreshText();
    }

    /**
     * Puts the single shared toggleSpan over the last tempText.length() characters of ssb, so the
     * caller must append the label last.
     */
    private CharSequence appendToggleSpan(SpannableStringBuilder ssb, CharSequence tempText) {
        ssb.toString();

        ssb.setSpan(toggleSpan, ssb.length() - tempText.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private CharSequence buildExpandedText() {
        if (showTrimExpandedText) {
            return appendToggleSpan(new SpannableStringBuilder(text, 0, text.length()).append(trimExpandedText),
                    trimExpandedText);
        } else {
            return text;
        }
    }

    /**
     * Cuts text at endIndex and appends the ellipsis and the expand label. In line mode, with
     * lineEndIndex 80 and a 9-character label, endIndex is 80 - 4 - 9 - 1 = 66, which leaves room
     * for the suffix on the last allowed line. If that goes negative, it falls back to trimLength
     * + 1, capped at the text length.
     */
    private CharSequence buildCollapsedText() {
        int endIndex;

        switch (trimMode) {
            case MODE_LINES:
                endIndex = lineEndIndex - ELLIPSIS_TEXT.length() - trimCollapsedText.length() - 1;

                if (endIndex < 0) {
                    endIndex = Math.min(trimLength + 1, text.length());
                }

                break;
            case MODE_LENGTH:
                // Reached only when the text is longer than trimLength, so trimLength + 1 stays in
                // range; with the default of 60, 61 characters are kept.
                endIndex = trimLength + 1;
                break;
            default:
                endIndex = text.length();
        }

        return appendToggleSpan(new SpannableStringBuilder(text, 0, endIndex)
                .append(ELLIPSIS_TEXT)
                .append(trimCollapsedText), trimCollapsedText);
    }

    private CharSequence getDisplayableText() {
        return getDisplayText(text);
    }

    /**
     * In length mode only text longer than trimLength is toggled. In line mode toggling needs a
     * measured lineEndIndex, and while expanded is true the text is trimmed only if the layout has
     * more than trimLines lines. Null text and every other case pass through unchanged.
     */
    private CharSequence getDisplayText(CharSequence sequence) {
        if (trimMode == MODE_LENGTH &&
                sequence != null &&
                sequence.length() > trimLength) {
            return (expanded) ? buildCollapsedText() : buildExpandedText();
        }

        if (trimMode == MODE_LINES &&
                sequence != null &&
                lineEndIndex > 0) {
            Logger.log("readMore:%s", expanded);
            if (expanded) {
                return (getLayout().getLineCount() > trimLines) ? buildCollapsedText() : sequence;
            } else {
                return buildExpandedText();
            }
        }

        return sequence;
    }

    /**
     * Does nothing outside line mode. The callback measures lineEndIndex and then renders; it is
     * the only caller of refreshLineEndIndex, so line-mode trimming starts only after it runs.
     */
    private void setupLayoutListener() {
        if (trimMode == MODE_LINES) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewTreeObserver observer = getViewTreeObserver();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // One-shot listener: removed on first layout; setText adds it again,
                                // so lineEndIndex is measured against the current text.
                                observer.removeOnGlobalLayoutListener(this);

                            } else {
                                observer.removeGlobalOnLayoutListener(this);
                            }

                            refreshLineEndIndex();

                            refreshText();
                        }
                    });
        }
    }

    /**
     * Reads the cut point from the current layout. trimLines 0 uses the end of the first line;
     * trimLines 3 on a five-line layout uses the end of line index 2. Any exception, such as from
     * a missing layout, is printed and leaves lineEndIndex unchanged.
     */
    private void refreshLineEndIndex() {
        try {
            if (trimLines == 0) {
                lineEndIndex = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() >= trimLines) {
                lineEndIndex = getLayout().getLineEnd(trimLines - 1);
            } else {
                lineEndIndex = NO_LINE_END;
            }
            Logger.log(" refreshLineEndIndex trimLines:%s     lineEndIndex:%s", trimLines,
                    lineEndIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshText() {
        // Calls the superclass setText directly, so the override below neither replaces the raw
        // text nor resets lineEndIndex.
        super.setText(getDisplayableText(), bufferType);
        // A ClickableSpan only receives taps under a link movement method; the transparent
        // highlight hides the tap highlight over the label.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * inner ref class
     *
     * @see ReadMoreTextView
     */
    public class ToggleSpan extends ClickableSpan {

        private ToggleSpan() {
        }

        @Override
        public void onClick(View view) {
            // Flips the shared flag and rebuilds the display from the raw text, not from the text
            // currently shown.
            expanded = !expanded;
            refreshText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the color and skips the superclass call, so the label is drawn without
            // ClickableSpan's default underline.
            ds.setColor(colorClickableText);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stores the raw text and buffer type, marks the line cut as unmeasured, and in line mode
        // queues a new measurement before rendering. Until that layout pass, line mode shows the
        // text untrimmed.
        this.text = text;
        bufferType = type;
        lineEndIndex = 0;
        setupLayoutListener();
        refreshText();
    }

    /**
     * click able text color
     *
     * @param color color
     */
    public void setColorClickableText(int color) {
        // Like the other setters except setTrimLength, this takes effect at the next refreshText,
        // from setText or a tap.
        this.colorClickableText = color;
    }

    /**
     * setTrimCollapsedText
     *
     * @param trimCollapsedText collapsed text
     */
    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
    }

    /**
     * setTrimExpandedText
     *
     * @param trimExpandedText expanded text
     */
    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    /**
     * textView MODE_LENGTH
     * setTrimLength trim length
     *
     * @param trimLength trim length
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Re-renders at once, unlike the other setters.
        refreshText();
    }

    /**
     * textView MODE_LINES
     * setTrimLines trim lines
     *
     * @param trimLines trim lines
     */
    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }


    /**
     * trim mode
     *
     * @param trimMode trim mode
     */
    public void setTrimMode(int trimMode) {
        // Adds or removes no layout listener; the next setText registers one only if the mode set
        // here is line mode.
        this.trimMode = trimMode;
    }
}
