/*
 * Shows one question and its paged answers in a single list; initData reads the question id from
 * the launching intent and asks QuestionDetailViewModel to load it. The view model's streams drive
 * the screen: a loading flag toggles a lazily built dialog, the question item goes in through
 * setSingleItem, and each answer page is appended and ends the refresh or load-more state. Clicks
 * on adopt or thumb controls pass the answer id and adapter position to the view model. The view
 * model emits that position back, so the observers flip that row's state and redraw only that row.
 */
package com.torlavex.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.core.data.entity.AnswerBean;
import com.torlavex.module.community.core.data.entity.QuestionBean;
import com.torlavex.module.community.viewmodel.QuestionDetailViewModel;

import app.ui.list.item.ListItem;
import app.ui.widget.loading.LoadingDialog;
import community.item.AnswerItem;
import community.item.QuestionDetailItem;

import java.util.List;
import java.util.Objects;

public class QuestionDetailActivity extends
        BaseActivity implements View.OnClickListener,
        MyRefreshLayout.RefreshListener, MyRefreshLayout.LoadMoreListener {

    private HeaderLayout headerLayout;
    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private QuestionDetailViewModel viewModel;
    private HLAdapter adapter;
    private LoadingDialog loadingDialog;

    @Override
    public void initData() {
        // Uses the same id key that start puts in the intent; initListener must have assigned
        // viewModel first.
        String id = getIntent().getStringExtra("id");
        viewModel.setQuestionId(id);
        viewModel.loadQuestion();
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_question_details;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(QuestionDetailViewModel.class);
        viewModel.observeLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showLoading(QuestionDetailActivity.this);
                } else {
                    dismissLoading(QuestionDetailActivity.this);
                }
            }
        });
        viewModel.observeQuestionDetail().observe(this, new Observer<ListItem>() {
            @Override
            public void onChanged(ListItem listItem) {
                // The question item comes through setSingleItem on the shared adapter, while
                // answers arrive separately through the page observer below.
                getAdapter(QuestionDetailActivity.this).setSingleItem(listItem);
            }
        });
        viewModel.observeAnswerPage().observe(this, new Observer<PageBean<ListItem>>() {
            @Override
            public void onChanged(PageBean<ListItem> listItemPageBean) {
                List<ListItem> rows = listItemPageBean.getRows();
                // Rows are appended rather than replacing the list, and finishAll is told whether
                // this was the last page.
                getAdapter(QuestionDetailActivity.this).addData(rows);
                getRefreshLayout(QuestionDetailActivity.this).finishAll(listItemPageBean.isLastPage());
            }
        });
        // The emitted Integer is the adapter position given to likeAnswer; the row there is cast
        // to AnswerItem, its adoption flag is flipped and only that row is rebound.
        viewModel.observeAnswerLikeState().observe(this, new SimpleObserver<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                ((AnswerItem) getAdapter(QuestionDetailActivity.this).getItemAs(integer)).toggleAdoption();
                getAdapter(QuestionDetailActivity.this).notifyItemChanged(integer);
            }
        });
        // Upvote and downvote both end in toggleThumb on the row at the emitted position.
        viewModel.observeUpvoteState().observe(this, new SimpleObserver<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                ((AnswerItem) getAdapter(QuestionDetailActivity.this).getItemAs(integer)).toggleThumb();
                getAdapter(QuestionDetailActivity.this).notifyItemChanged(integer);
            }
        });
        viewModel.observeDownvoteState().observe(this, new SimpleObserver<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                ((AnswerItem) getAdapter(QuestionDetailActivity.this).getItemAs(integer)).toggleThumb();
                getAdapter(QuestionDetailActivity.this).notifyItemChanged(integer);
            }
        });
    }


    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        refreshLayout = findViewById(R.id.container_refresh);
        recyclerView = findViewById(R.id.rv_content);
        headerLayout.setTitle("问答");
        headerLayout.setOnBackClickListener(this);
        adapter = new HLAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // After the margin decoration, change animations are switched off so the per-row
        // notifyItemChanged calls redraw in place; requireNonNull throws if the list has no item
        // animator.
        recyclerView.addItemDecoration(new ListMarginDecoration(this.getApplicationContext()));
        ((DefaultItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);
        adapter.setOnChildClickListener(itemClickListener);
    }

    private HLAdapter.OnChildClickListener itemClickListener = new HLAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(HLAdapter adapter, View view, int position) {
            ListItem listItem = adapter.getItem(position);
            // Rows are told apart by layout id: answer rows route adopt and thumb clicks, and the
            // question info row opens the answer editor for that question.
            if (listItem.getViewType() == R.layout.community_item_question_details_answer) {
                AnswerBean answer = ((AnswerItem) listItem).getAnswer();
                if (view.getId() == R.id.item_tv_adoption) {
                    getViewModel(QuestionDetailActivity.this).likeAnswer(answer.getId(), position, view);
                } else if (view.getId() == R.id.item_container_thumb) {
                    // The answer's current thumb status goes along with its id, the row position
                    // and the clicked view.
                    getViewModel(QuestionDetailActivity.this).voteAnswer(answer.getId(), answer.getThumbStatus(), position, view);
                }
            } else if (listItem.getViewType() == R.layout.community_item_question_detail_info) {
                QuestionBean question = ((QuestionDetailItem) listItem).getQuestion();
                PublishAnswerActivity.start(view.getContext(), question.getId());
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the question through loadQuestion.
        viewModel.loadQuestion();
    }

    @Override
    public void onLoadMore() {
        // Load-more calls refreshAnswers; the resulting page arrives through the answer-page
        // observer and is appended.
        viewModel.refreshAnswers();
    }

    /**
     * Starts this screen with the question id under the key that initData reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Does nothing before the first show, since only showLoadingDialog creates the dialog.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused, and show is skipped when it is already on screen,
        // so repeated true emissions never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Static helpers reach this activity's private members for the anonymous observers and the
     * click listener above.
     */
    public static void showLoading(QuestionDetailActivity activity) {
        activity.showLoadingDialog();
    }

    public static void dismissLoading(QuestionDetailActivity activity) {
        activity.dismissLoadingDialog();
    }

    public static QuestionDetailViewModel getViewModel(QuestionDetailActivity activity) {
        return activity.viewModel;
    }

    public static HLAdapter getAdapter(QuestionDetailActivity activity) {
        return activity.adapter;
    }

    public static MyRefreshLayout getRefreshLayout(QuestionDetailActivity activity) {
        return activity.refreshLayout;
    }
}
