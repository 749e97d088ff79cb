/*
 * Shows a paged list of comments for one course or section and lets the user like comments, view
 * their replies and post a reply, while CommentViewModel does all loading and posting.
 * initListener creates the view model and its observers, initView builds the list, adapter and
 * reply box, and loadData reads the arguments, sets the target and asks for the first page, so
 * initListener must run before the other two. Results come back through LiveData: the page
 * observer fills or extends the adapter and switches the Gloading page state, and the like and
 * reply observers patch single rows in place. A global layout listener on the window keeps the
 * reply box above the soft keyboard.
 */
package com.torlavex.module.college.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CommentListActivity;
import com.torlavex.module.college.adapter.CommentAdapter;
import com.torlavex.module.college.core.data.entity.CommentBean;
import com.torlavex.module.college.dialog.CommentListDialog;
import com.torlavex.module.college.viewmodel.CommentViewModel;

import app.util.ToastUtils;
import com.billy.android.loading.Gloading;

import java.util.List;
import java.util.Objects;

public class CommentFragment extends BaseFragment implements MyRefreshLayout.RefreshListener, MyRefreshLayout.LoadMoreListener {
    //课件id
    private static final String courseIdKey = "extra_course_id";
    //章节id
    private static final String sectionIdKey = "extra_section_id";
    //是否可以加载更多
    private static final String ableLoadMoreKey = "extra_able_load_more";
    //评论view模型
    private CommentViewModel viewModel;
    //回复输入框
    private EditText replyEditText;
    //评论列表
    private RecyclerView recyclerView;
    //刷新层
    private MyRefreshLayout refreshLayout;
    //评论回复容器层
    private FrameLayout replyContainer;
    //评论适配器
    private CommentAdapter commentAdapter;
    //ui交互view
    private Gloading.Holder boundView;
    //窗口高度
    private int windowHeight = 0;

    //触摸评论列表时隐藏回复框
    private boolean hideReplyPanel(View v, MotionEvent event) {
        if (replyContainer.getVisibility() == View.VISIBLE) {
            replyContainer.setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls while the reply
        // panel is hidden.
        return false;
    }

    /**
     * Both ids and the load-more flag go into the arguments Bundle so they survive fragment
     * recreation; loadData reads them back.
     */
    public static Fragment newInstanceWithSection(String courseId, String sectionId, boolean ableLoadMore) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(courseIdKey, courseId);
        bundle.putString(sectionIdKey, sectionId);
        bundle.putBoolean(ableLoadMoreKey, ableLoadMore);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the target id under the course key and no section id, so loadData falls back to an
     * empty section id.
     */
    public static Fragment newInstance(String targetId, boolean ableLoadMore) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(courseIdKey, targetId);
        bundle.putBoolean(ableLoadMoreKey, ableLoadMore);
        fragment.setArguments(bundle);
        return fragment;
    }

    //点赞,取消点赞
    private void toggleLike(int position, CommentBean commentItem, View view) {
        //禁止点击
        commentItem.ableClickLike = false;
        // The bean flag and the view are both locked before the request so a second tap cannot
        // send a duplicate call; the like observers set ableClickLike back to true and rebind the
        // row when the result arrives.
        view.setClickable(false);
        view.setEnabled(false);
        //点赞/取消点赞
        if (commentItem.getIsLike() == 1010) {
            // The row position travels with the request so the observer can find the row to
            // update; 1010 calls unlikeComment, 2010 calls likeComment and 3010 only shows a
            // toast.
            viewModel.unlikeComment(commentItem.getId(), position);
        } else if (commentItem.getIsLike() == 2010) {
            viewModel.likeComment(commentItem.getId(), position);
        } else if (commentItem.getIsLike() == 3010) {
            ToastUtils.show("不可点赞自己");
        }
    }

    //显示回复评论列表
    private void showReplies(int position, CommentBean commentItem) {
        // In the large-page mode the view model records which row and comment are being answered
        // before the reply dialog opens; otherwise the user leaves for CommentListActivity, which
        // lists every comment of the target.
        if (viewModel.isLargePage()) {
            viewModel.setReplyTo(position, commentItem.getId());
            new CommentListDialog(commentItem.getId(),commentItem.getReplyTotal())
                    .show(getChildFragmentManager(), CommentListDialog.class.getSimpleName());
        } else {
            //跳转评论列表页面查看所有评论
            CommentListActivity.startCommentList(getContext(), viewModel.getTargetId(), viewModel.getTargetType());
        }
    }

    private void setupKeyboardListener() {
        // The listener is attached to the activity's decor view, so it sees every layout pass of
        // the window, and getActivity() must be non-null, so this may only run while the fragment
        // is attached.
        View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取屏幕的可见区域
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;

                // 获取未被键盘覆盖的屏幕高度
                int screenHeight = rect.height();

                // 首次记录窗口高度
                if (windowHeight == 0) {
                    // The first layout pass stores the height as the baseline and skips any
                    // adjustment.
                    windowHeight = screenHeight;
                    return;
                }

                //弹出的键盘高度
                int keyboardHeight = windowHeight - visibleHeight;

                // 可见高度低于窗口高度的80%时，认为键盘已弹出
                boolean isKeyboardVisible = ((double) visibleHeight / windowHeight) < 0.8;

                // Example: a baseline of 2000 px and a visible height of 1400 px give 1400 / 2000
                // = 0.7 < 0.8, so the keyboard counts as shown and the box gets 600 px bottom
                // padding; a visible height of 1900 px gives 0.95 and clears the padding.
                if (replyContainer != null) {
                    if (isKeyboardVisible) {
                        // 键盘弹出，调整输入框容器
                        replyContainer.setPadding(0, 0, 0, keyboardHeight);
                    } else {
                        // 键盘隐藏，恢复输入框位置
                        replyContainer.setPadding(0, 0, 0, 0);
                    }
                }
            }
        });
    }

    //刷新评论列表
    public void refreshComments() {
        // Passing true asks for the first page again; onLoadMore passes false for the following
        // page, and the page observer either replaces or appends rows.
        viewModel.loadComments(true);
    }

    //加载更多评论
    @Override
    public void onLoadMore() {
        viewModel.loadComments(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_comment;
    }

    @Override
    public void initListener() {
        // The view model is scoped to this fragment and created only here, so every other method
        // relies on initListener having run; all observers are bound to this fragment's lifecycle.
        viewModel = new BaseViewModelProvider(this).get(CommentViewModel.class);
        viewModel.observeComments().observe(this, new SimpleObserver<PageBean<CommentBean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                // The boundView calls switch the page state; here showLoadFailed() runs on error
                // while no rows are shown, showEmpty() when there are no rows, and
                // showLoadSuccess() when there is content.
                // A failed load also ends both refresh and load more.
                if (commentAdapter.getItemCount() == 0) {
                    boundView.showLoadFailed();
                }
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<CommentBean> result) {
                super.onSuccess(result);
                // Passing isLastPage lets the refresh layout stop offering load more once the
                // final page has arrived.
                refreshLayout.finishAll(result.isLastPage());
                List<CommentBean> tempData = result.getRows();
                // An empty first page shows the empty state; an empty later page keeps the rows
                // already loaded.
                if (tempData.isEmpty() && result.isFirstPage()) {
                    //没有评论
                    boundView.showEmpty();
                } else {
                    boundView.showLoadSuccess();
                    if (result.isFirstPage()) {
                        // A first page replaces all rows, which also covers pull-to-refresh; later
                        // pages are appended.
                        commentAdapter.setNewData(tempData);
                    } else {
                        commentAdapter.addData(tempData);
                    }
                }
            }
        });

        viewModel.observeReplyUpdate().observe(this, new SimpleObserver<Integer>(){
            @Override
            public void onChanged(UIState<Integer> typedUIState) {
                // The data is the row index sent with the request; on error the row is only
                // unlocked, and on success the like total rises by one and the row is marked as
                // liked.
                int position = typedUIState.getData();
                if (typedUIState.isError()){
                    ToastUtils.show(typedUIState.getMessage());
                    //恢复可点赞状态
                    CommentBean comment = commentAdapter.getItem(position);
                    comment.ableClickLike = true;
                    // Passing a payload asks the adapter for a partial rebind of just this row.
                    commentAdapter.notifyItemChanged(position,comment);
                }else if(typedUIState.isSuccess()){
                    CommentBean tempCommentBean = commentAdapter.getItem(position);
                    tempCommentBean.setLikeTotal(tempCommentBean.getLikeTotal()+1);
                    tempCommentBean.ableClickLike = true;
                    tempCommentBean.setIsLike(true);
                    commentAdapter.notifyItemChanged(position,tempCommentBean);
                }
            }
        });

        viewModel.observeLikeUpdate().observe(this,new Observer<UIState<Integer>>(){
            @Override
            public void onChanged(UIState<Integer> typedUIState) {
                // Mirrors the observer above, except that on success the like total drops by one
                // and the row is marked as not liked.
                int position = typedUIState.getData();
                if (typedUIState.isError()){
                    ToastUtils.show(typedUIState.getMessage());
                    //恢复可点赞状态
                    CommentBean comment = commentAdapter.getItem(position);
                    comment.ableClickLike = true;
                    commentAdapter.notifyItemChanged(position,comment);
                }else if(typedUIState.isSuccess()){
                    CommentBean tempCommentBean = commentAdapter.getItem(position);
                    tempCommentBean.setLikeTotal(tempCommentBean.getLikeTotal()-1);
                    tempCommentBean.ableClickLike = true;
                    tempCommentBean.setIsLike(false);
                    commentAdapter.notifyItemChanged(position,tempCommentBean);
                }
            }
        });

        viewModel.observeReplyResult().observe(this,new Observer<UIState<CommentViewModel.ReplyDraft>>(){
            @Override
            public void onChanged(UIState<CommentViewModel.ReplyDraft> state) {
                if (state.isError()){
                    ToastUtils.show(state.getMessage());
                }else if(state.isSuccess()){
                    ToastUtils.show("评论成功");
                    // The draft carries the row index and the text; the row's reply total rises by
                    // one and a local ReplyBean with the cached user's name is put at the head of
                    // its reply list, so the new reply appears without reloading.
                    CommentViewModel.ReplyDraft draft = state.getData();
                    CommentBean position = commentAdapter.getItem(draft.position);
                    position.setReplyTotal(position.getReplyTotal()+1);
                    List<CommentBean.ReplyBean> replyBeanList = position.getReplyBeanPageBean();
                    UserCache userCache = UserCache.getInstance(CommentFragment.this.getContext());
                    UserBean userBean = userCache.getUserCache();
                    CommentBean.ReplyBean tempReply =new CommentBean.ReplyBean(userBean.getName(),draft.content);
                    replyBeanList.add(0,tempReply);
                    // No payload here, so the whole row rebinds and redraws its reply list.
                    commentAdapter.notifyItemChanged(draft.position);
                }
            }
        });
    }


    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        refreshLayout = view.findViewById(R.id.container_refresh);
        replyEditText = view.findViewById(R.id.et_write_reply_comment);
        replyContainer = view.findViewById(R.id.container_write_reply_comment);
        refreshLayout.setOnMyLoadMoreListener(this);
        refreshLayout.setOnMyRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops the cross-fade that notifyItemChanged would play on
        // each like or reply update; requireNonNull fails at once if the list has no item
        // animator.
        Objects.requireNonNull(itemAnimator).setSupportsChangeAnimations(false);
        boolean ableLoadMore = getArguments().getBoolean(ableLoadMoreKey);
        commentAdapter = new CommentAdapter(ableLoadMore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //列表模式的展开
                // The adapter must store the row position as the view's tag; a missing or
                // non-Integer tag fails this cast.
                int position = (int) v.getTag();
                CommentBean commentItem = commentAdapter.getItem(position);
                showReplies(position, commentItem);
            }
        });
        //条目上子View的点击事件
        commentAdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, int position) {
                CommentBean commentItem = commentAdapter.getItem(position);
                // The like count and the like icon both toggle the like, and the reply count and
                // the reply icon both open the replies; clicks on other child views are ignored.
                if (view.getId() == R.id.comment_item_tv_total_like || view.getId() == R.id.comment_item_img_like) {  //点赞或是取消点赞
                    toggleLike(position, commentItem, view);
                } else if (view.getId() == R.id.comment_item_tv_total_reply || view.getId() == R.id.comment_item_img_reply) {  //展示评论列表
                    showReplies(position, commentItem);
                }
            }
        });


        recyclerView.setAdapter(commentAdapter);
        recyclerView.setOnTouchListener((view1, event) -> hideReplyPanel(view1, event));
        replyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits the text, but returning true for every action
                // consumes it so the input method skips its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String comment = v.getText().toString();
                    viewModel.submitReply(comment);
                }
                return true;
            }
        });
        setupKeyboardListener();
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the list stays as it is.
        if (bundle != null) {
            String courseId = bundle.getString(courseIdKey);
            String sectionId = bundle.getString(sectionIdKey, "");
            boolean ableLoadMore = bundle.getBoolean(ableLoadMoreKey);
            viewModel.setTarget(courseId, sectionId, ableLoadMore);
            //加载数据
            viewModel.loadComments(true);
            // One flag controls load more, pull-to-refresh and nested scrolling, so with false the
            // list neither pages nor takes part in nested scrolling with its parent.
            refreshLayout.setEnableLoadMore(ableLoadMore);
            refreshLayout.setEnableRefresh(ableLoadMore);
            recyclerView.setNestedScrollingEnabled(ableLoadMore);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The inflated layout is wrapped in a Gloading holder whose wrapper becomes the fragment's
        // view, letting boundView swap page states around the content.
        boundView = Gloading.getDefault().wrap(rootView);
        return boundView.getWrapper();
    }

    @Override
    public void onRefresh() {
        refreshComments();
    }
}
