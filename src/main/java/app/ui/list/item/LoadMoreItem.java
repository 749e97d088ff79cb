/*
 * Footer row for automatic load-more that keeps its loading, error or end status and message in an
 * inner LoadMoreState and delegates each show call to it. bindViewHolder then shows the progress
 * view only while loading and always writes the current message.
 */
package app.ui.list.item;

import android.view.View;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;

/**
 * list 列表自动加载更多 显示
 * <p>
 * 内含 {@link LoadMoreItem#state LoadMoreState }的状态
 */

public class LoadMoreItem implements ListItem {
    public final static int STATE_LOADING = 1;
    public final static int STATE_ERROR = 2;
    public final static int STATE_END = 3;
    /**
     * Created in the constructor and never replaced, so it starts in the loading state.
     */
    private LoadMoreState state;

    public LoadMoreItem() {
        state = new LoadMoreState();
    }


    public int getState() {
        return state.getState();
    }

    public void showError() {
        state.showError();
    }

    @Override
    public void bindViewHolder(HLViewHolder viewHolder, int index) {
        // The message text is written in every state; only the progress indicator depends on the
        // state, e.g. STATE_END hides it.
        viewHolder.setVisibility2(R.id.hl_item_load_progress, state.getState() == STATE_LOADING ? View.VISIBLE : View.GONE)
                .setTextString(R.id.hl_item_tv_msg, state.getMessage());
    }

    @Override
    public int getViewType() {
        return R.layout.hl_item_default_load_more;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    public void showErrorMessage(String message) {
        state.showErrorMessage(message);

    }

    public void showLoading() {
        state.showLoading();
    }

    public void showEnd() {
        state.showEnd();
    }

    public class LoadMoreState {

        private int state;
        private String message;

        /**
         * Starts in the loading state with its default message.
         */
        public LoadMoreState() {
            showLoading();
        }

        public String getMessage() {
            return message;
        }

        public int getState() {
            return state;
        }


        public void showError() {
            this.state = STATE_ERROR;
            this.message = "加载失败,点击重试";
        }

        /**
         * Unlike showError, the caller's message is used as given, including null.
         */
        public void showErrorMessage(String message) {
            this.state = STATE_ERROR;
            this.message = message;
        }

        public void showLoading() {
            this.state = STATE_LOADING;
            this.message = "数据正在加载中";
        }

        public void showEnd() {
            this.state = STATE_END;
            this.message = "没有更多数据";
        }

    }

}
