/*
 * Whole-list status row that shows either a loading group or an error group, with a message and,
 * for error and empty, an icon. The show methods set state, message and icon together;
 * bindViewHolder reads them to pick which group is visible.
 */
package app.ui.list.item;

import android.view.View;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;

/**
 * list 列表状态 显示
 */
public class StateItem implements ListItem {

    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;


    /**
     * Defaults to 0, which equals STATE_LOADING, while message stays null until a show method
     * runs.
     */
    private int state;
    private int iconRes;
    private String message;

    public void showEmpty() {
        this.state = STATE_EMPTY;
        this.message = "暂时没有数据";
        this.iconRes = R.drawable.library_ic_loading;
    }

    public void showError() {
        this.state = STATE_ERROR;
        this.message = "发生了一些错误...";
        this.iconRes = R.drawable.library_ic_loading;
    }

    @Override
    public void bindViewHolder(HLViewHolder viewHolder, int index) {
        // The -1 values stay only if state matches none of the three constants.
        int loadVisible = -1, errorVisible = -1;
        if (this.state == STATE_LOADING) {
            loadVisible = View.VISIBLE;
            errorVisible = View.GONE;
        } else if (this.state == STATE_ERROR || this.state == STATE_EMPTY) {
            loadVisible = View.GONE;
            errorVisible = View.VISIBLE;
            // The icon is set only for error and empty, so the -1 icon from showLoading is never
            // applied.
            viewHolder.setImageResource2(R.id.hl_item_error_img_place_holder, this.iconRes);
        }

        viewHolder.setTextString(R.id.hl_item_error_tv_msg, this.message)
                .setTextString(R.id.hl_item_load_tv_msg, this.message)
                .setVisibility2(R.id.hl_item_gp_load, loadVisible)
                .setVisibility2(R.id.hl_item_gp_error, errorVisible);

    }

    @Override
    public int getViewType() {
        return R.layout.hl_item_default_list_state;
    }

    @Override
    public int getSpanSize() {
        // Spans two columns, against one for LoadMoreItem.
        return 2;
    }

    public void showErrorMessage(String message) {
        this.state = STATE_ERROR;
        this.message = message;
        this.iconRes = R.drawable.library_ic_loading;
    }

    public void showLoading() {
        this.state = STATE_LOADING;
        this.message = "加载数据中...";
        this.iconRes = -1;
    }
}
