/*
 * Shows one news entry as a rounded cover with a default placeholder, then the title, description,
 * time and view count. It takes two spans in the list's grid.
 */
package community.item;

import android.text.Html;
import android.text.TextUtils;

import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.community.R;

import app.ui.list.item.ListItem;

public class NewsItem implements ListItem {

    private TradeInfoBean news;

    public NewsItem(TradeInfoBean news) {
        this.news = news;
    }

    public TradeInfoBean getNews() {
        return news;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_trade_info;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        ((HttpImageView) holder.getView(R.id.item_img_news_cover))
                .loadRoundedWithPlaceholder(news.getCoverUrl(), R.drawable.ic_default_news);
        // A non-empty highlight summary is parsed as HTML and replaces the title, so its markup is
        // rendered; a null or empty summary falls back to the plain title.
        holder.setText2(R.id.item_tv_news_title, TextUtils.isEmpty(news.getHighlightSummary()) ?
                news.getTitle() : Html.fromHtml(news.getHighlightSummary()))
                .setTextString(R.id.item_tv_desc, news.getDesc())
                .setTextString(R.id.item_tv_news_time, news.getTime())
                .setTextString(R.id.item_tv_news_page_views, String.valueOf(news.getCountView()));
    }

    /**
     * Two spans, where the question and answer rows use one.
     */
    @Override
    public int getSpanSize() {
        return 2;
    }
}
