/*
 * A search bar built from an inflated layout holding a back icon, an edit box, a submit button and
 * a read-only condition label. Each constructor inflates the layout and looks up the four
 * children. The public methods forward visibility, text, keyboard and listener calls to those
 * children, so each method relies on its id being present in the layout. The edit box and the
 * label share one slot: setEntryVisible shows one and removes the other.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlavex.common.mySdk.R;

public class SearchBarLayout extends ConstraintLayout {

    private ImageView backIcon;
    private EditText entryEditText;
    private TextView submitButton;
    private TextView conditionText;

    public SearchBarLayout(Context context) {
        super(context);
        initViews();
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * ***************************************************************************************************************
     * ********************************************** 私有方法 *********************************************************
     * ***************************************************************************************************************
     */
    private void initViews() {
        // Attaches the inflated children directly to this layout, so the lookups below search its
        // own descendants.
        View.inflate(getContext(), R.layout.library_view_search_bar_layout, this);
        backIcon = findViewById(R.id.img_back);
        entryEditText = findViewById(R.id.et_entry_condition);
        submitButton = findViewById(R.id.tv_submit);
        conditionText = findViewById(R.id.tv_show_condition);
    }

    /**
     * ***************************************************************************************************************
     * ********************************************** 编辑框部分 *********************************************************
     * ***************************************************************************************************************
     */
    public void setEntryVisible(boolean visible) {
        // One of the edit box and the condition label is visible at a time; the hidden one is GONE
        // and takes no space.
        entryEditText.setVisibility(visible ? VISIBLE : GONE);
        conditionText.setVisibility(visible ? GONE : VISIBLE);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        entryEditText.addTextChangedListener(textWatcher);
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the neighbouring children do not
        // shift.
        backIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void hideKeyboard() {
        // Any failure, such as a missing input service, is printed and ignored.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(entryEditText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showKeyboard() {
        // The box is made focusable and focused before showSoftInput so the keyboard has a target;
        // unlike hideKeyboard, failures here are not caught.
        entryEditText.setFocusable(true);
        entryEditText.setFocusableInTouchMode(true);
        entryEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) entryEditText.getContext().getSystemService
                (Context
                .INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(entryEditText, 0);
    }

    @Deprecated
    public String getEtContent() {
        return entryEditText.getText().toString();
    }

    public void setDefaultCondition(String condition) {
        // The same text serves as the edit box hint and as the label shown while the edit box is
        // hidden.
        entryEditText.setHint(condition);
        conditionText.setText(condition);
    }

    public void setEdCondition(String condition) {
        // Replacing the content also fires every watcher added through addTextWatcher.
        entryEditText.setText(condition);
    }

    /**
     * ************************************ 监听器等 ******************************************
     */
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        backIcon.setOnClickListener(onClickListener);
    }

    public void setOnBarClickListener(View.OnClickListener onClickListener) {
        // The label is GONE while the edit box shows, so this listener receives clicks only in
        // label mode.
        conditionText.setOnClickListener(onClickListener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        entryEditText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        submitButton.setOnClickListener(onSubmitClickListener);
    }

    public void setShowCondition(String condition) {
        conditionText.setText(condition);
    }

    public void setSubmitBtnText(String text) {
        submitButton.setText(text);
    }
}
