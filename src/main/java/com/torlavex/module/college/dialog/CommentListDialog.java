/*
 * Shows a bottom-anchored dialog that pages through the replies to one target and lets the user
 * post a new one. The target id and comment count travel in the arguments Bundle. onViewCreated
 * reads them back and binds the views, then onActivityCreated sizes the window and calls loadData,
 * which creates CommentViewModel, observes reply pages and send results, and starts a refresh.
 * Refresh and load-more both call loadReplies, true for the first page and false for the next; a
 * first page replaces the list and later pages append. A successful send puts a local copy of the
 * reply at the top and raises the count in the title.
 */
package com.torlavex.module.college.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.CommentAdapter;
import com.torlavex.module.college.core.data.entity.CommentBean;
import com.torlavex.module.college.viewmodel.CommentViewModel;

import app.util.TextHighlighter;
import app.util.ToastUtils;

import java.util.List;

import timber.log.Timber;

public class CommentListDialog extends DialogFragment implements MyRefreshLayout.LoadMoreListener,
        MyRefreshLayout.RefreshListener {
    private TextView titleView;
    private CommentViewModel viewModel;
    private ImageView closeButton;
    private MyRefreshLayout refreshLayout;
    private View dividerLine;
    private EditText inputEdit;
    private TextView sendButton;
    private CommentAdapter.ReplyCommentAdapter replyAdapter;
    private LinearLayoutCompat footerContainer;
    private int fullHeight;// 首次布局时界面的高度

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the values
     * then come only from the arguments.
     */
    public CommentListDialog() {
    }

    /**
     * The arguments are also kept in a Bundle, so a dialog recreated by the system gets them back
     * in onViewCreated.
     */
    public CommentListDialog(String targetId,
                             int commentCount) {
        // setStyle runs here, before any dialog is created, to drop the title and apply the bottom
        // dialog style.
        setStyle(STYLE_NO_TITLE, R.style.library_dialog_bottom_style);
        this.targetId = targetId;
        this.commentCount = commentCount;
        Bundle arguments = new Bundle();
        arguments.putString("targetId", targetId);
        arguments.putInt("commentCount", commentCount);
        setArguments(arguments);
    }

    private String targetId;
    private int commentCount;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap for which TextHighlighter.isFastClick returns true is dropped before any
            // action runs.
            if (TextHighlighter.isFastClick(v)) {
                return;
            }
            if (v.getId() == R.id.btn_send_comment) {
                // getContext() is null once the fragment is detached; the catch keeps that from
                // blocking the submit below.
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The field is cleared when the reply is sent (see observeReplyResult), so a
                // failed send keeps the text.
                viewModel.submitReply(inputEdit.getText().toString());
            } else if (v.getId() == R.id.img_close) {
                dismiss();
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads from the arguments, not the fields, since after recreation only the no-argument
        // constructor has run.
        targetId = getArguments().getString("targetId");
        commentCount = getArguments().getInt("commentCount");
        titleView = view.findViewById(R.id.tv_comment_title);
        closeButton = view.findViewById(R.id.img_close);
        refreshLayout = view.findViewById(R.id.container_refresh);
        dividerLine = view.findViewById(R.id.comment_view_line);
        inputEdit = view.findViewById(R.id.tv_go_add_comment);
        sendButton = view.findViewById(R.id.btn_send_comment);
        footerContainer = view.findViewById(R.id.container_footer);

        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        RecyclerView replyList = view.findViewById(R.id.rv_comment_list);
        replyAdapter = new CommentAdapter.ReplyCommentAdapter(1);
        replyList.setLayoutManager(new LinearLayoutManager(getContext()));
        replyList.setAdapter(replyAdapter);

        // Both listeners are this dialog, through onRefresh and onLoadMore below.
        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.college_dialog_comment_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width is the full display width and height is 70% of the display height; a 1080 x 2400
        // display gives 1080 x 1680.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        lp.width = width;
        lp.height = (int) (height * 0.7);

        window.setAttributes(lp);

        // Runs after onViewCreated, so titleView and refreshLayout, which loadData uses, are
        // already bound.
        loadData();
    }

    /**
     * Watches layouts of the activity's decor view to move the input above the soft keyboard. The
     * first callback records fullHeight, and later ones compare the visible frame with it.
     */
    private void listenKeyboard() {
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //该回调方法会在软键盘弹出时不断被调用
            @Override
            public void onGlobalLayout() {
                Rect mRect = new Rect();
                //监听软键盘时获取当前软键盘上面的界面区域
                decorView.getWindowVisibleDisplayFrame(mRect);
                // mRect.bottom - mRect.top equals mRect.height(), so visibleHeight and height hold
                // the same value.
                int visibleHeight = mRect.bottom - mRect.top;//软键盘弹出时显示的部分
                int height = mRect.height();//整个界面的高度
                if (fullHeight == 0) {
                    fullHeight = height;
                } else {
                    //判断visibleHeight大小以区别键盘是弹起还是隐藏
                    int diff = fullHeight - visibleHeight;//键盘高度
                    // The cast keeps the ratio from truncating to 0. Example: fullHeight 2000 and
                    // visibleHeight 1200 give 0.6, below 0.8, so the send button shows and the
                    // footer gets 800 px of bottom padding; 1900 gives 0.95, which hides the
                    // button and clears the padding.
                    boolean visible = (double) visibleHeight / fullHeight < 0.8;//键盘是否显示
                    Timber.d("软键盘高度：%s 是否隐藏：%s", diff, visible);
                    if (visible) {
                        sendButton.setVisibility(View.VISIBLE);
                        footerContainer.setPadding(0, 0, 0, diff);
                    } else {
                        sendButton.setVisibility(View.GONE);
                        footerContainer.setPadding(0, 0, 0, 0);
                    }
                }
            }
        });
    }

    private void loadData() {
        updateTitle();
        viewModel = new BaseViewModelProvider(this).get(CommentViewModel.class);
        viewModel.setReplyTo(0, targetId);

        viewModel.observeReplies().observe(this, new SimpleObserver<PageBean<CommentBean.ReplyBean>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
                // finishAll gets false here, the same value a successful page passes when it is
                // not the last one.
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<CommentBean.ReplyBean> pageBean) {
                super.onSuccess(pageBean);
                List<CommentBean.ReplyBean> data = pageBean.getRows();
                refreshLayout.finishAll(pageBean.isLastPage());
                // An empty first page leaves the adapter's current rows in place rather than
                // clearing them.
                if (pageBean.isFirstPage()) {
                    if (!data.isEmpty()) {
                        replyAdapter.setNewData(data);
                    }
                } else {
                    // Later pages are appended to what earlier pages loaded.
                    replyAdapter.addData(data);
                }
            }
        });
        viewModel.observeReplyResult().observe(this, new SimpleObserver<CommentViewModel.ReplyDraft>() {
            @Override
            public void onSuccess(CommentViewModel.ReplyDraft replyDraft) {
                super.onSuccess(replyDraft);
                ToastUtils.show("评论成功");
                inputEdit.getText().clear();
                // The new reply is built locally from the cached user name and the draft's content
                // instead of reloading the list.
                CommentBean.ReplyBean newReply = new CommentBean.ReplyBean(
                        UserCache.getInstance(getContext()).getUserCache().getName(),
                        replyDraft.content);
                // The adapter's list is changed directly, so notifyItemInserted(0) must follow for
                // the row to appear.
                replyAdapter.getData().add(0, newReply);
                replyAdapter.notifyItemInserted(0);
                // Keeps the title's count in step with the inserted row.
                commentCount++;
                updateTitle();
            }
        });

        // Both observers are registered before this first load starts.
        refreshLayout.autoRefresh();
    }

    private void updateTitle() {
        // Formats the count into the title; it runs at load and after each successful send.
        titleView.setText(String.format("评论列表(%s)", commentCount));
    }

    @Override
    public void onRefresh() {
        // Reloads from the start for targetId; onLoadMore passes false to get the next page.
        viewModel.loadReplies(true, targetId);
    }

    @Override
    public void onLoadMore() {
        viewModel.loadReplies(false, targetId);
    }
}
