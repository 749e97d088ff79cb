/*
 * Shows one centred block that switches among a progress bar, an image with a message, or nothing,
 * driven by an integer status. The constructor inflates the layout into this view and looks up the
 * three children. setStatus then picks which children are shown and the message text, and hides or
 * shows the whole view. Clicks run the retry callback when one was given.
 */
package com.torlavex.common.mySdk.kit.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlavex.common.mySdk.R;

import app.log.Logger;

@SuppressLint("ViewConstructor")
public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {
    private final ImageView placeholderImage;
    private final TextView msgText;
    private final ProgressBar progressBar;
    /**
     * May be null; onClick checks before running it.
     */
    private final Runnable retryListener;

    public GlobalLoadingStatusView(Context context, Runnable retryListener) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context)
                .inflate(R.layout.library_view_global_loading_status, this, true);
        placeholderImage = findViewById(R.id.load_img_place_holder);
        msgText = findViewById(R.id.load_tv_msg);
        progressBar = findViewById(R.id.load_progress_bar);
        this.retryListener = retryListener;
        // Keeps the view at least this tall whatever children are visible.
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.dp_232));
    }

    private void showErrorState(){
        progressBar.setVisibility(GONE);
        msgText.setVisibility(VISIBLE);
        placeholderImage.setVisibility(VISIBLE);
    }

    private void showLoadingState(){
        progressBar.setVisibility(VISIBLE);
        msgText.setVisibility(GONE);
        placeholderImage.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (retryListener != null) {
            retryListener.run();
        }
    }

    public void setMsgViewVisibility(boolean visible) {
        msgText.setVisibility(visible ? VISIBLE : GONE);
    }

    // 1: loading, 2: hidden, 3: error, 4: empty
    public void setStatus(int status) {
        // Any value other than 1 to 4 changes no child and no text but still makes the view
        // visible. For 2 only the outer visibility changes, so the children keep their last state.
        boolean visible = true;
        if (status == 2) {
            visible = false;
        } else if (status == 1) {
            showLoadingState();
            msgText.setText("正在加载中...");
        } else if (status == 3) {
            showErrorState();
            msgText.setText("发生了一些错误");
        } else if (status == 4) {
            showErrorState();
            msgText.setText("暂时没有查询到数据~");
        }
        Logger.log("======status %s=========", status);
        setVisibility(visible ? VISIBLE : GONE);
    }
}
