/*
 * Binds one trade-news entry into a full-width row: a rounded cover with a default placeholder,
 * the title or highlighted summary, the description, the time and the view count as text.
 */
package college.item;

import android.text.Html;
import android.text.TextUtils;

import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

/**
 * 交易信息
 */
public class TradeInfoItem implements ListItem {
    private TradeInfoBean tradeInfo;

    public TradeInfoItem(TradeInfoBean tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public TradeInfoBean getTradeInfo() {
        return tradeInfo;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView imgCover = holder.getView(R.id.item_img_news_cover);
        imgCover.loadRoundedWithPlaceholder(tradeInfo.getCoverUrl(), R.drawable.ic_default_news);
        // A non-empty highlight summary is parsed with Html.fromHtml so its markup renders as
        // styled text, while a null or empty one falls back to the plain title; both branches
        // yield a CharSequence for setText2.
        holder.setText2(R.id.item_tv_news_title, TextUtils.isEmpty(tradeInfo
                .getHighlightSummary()) ? tradeInfo.getTitle() : Html.fromHtml(tradeInfo
                .getHighlightSummary()))
                .setTextString(R.id.item_tv_desc, tradeInfo.getDesc())
                .setTextString(R.id.item_tv_news_time, tradeInfo.getTime())
                .setTextString(R.id.item_tv_news_page_views, String.valueOf(tradeInfo
                        .getCountView()));

    }

    @Override
    public int getViewType() {
        return R.layout.college_item_trade_info;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
