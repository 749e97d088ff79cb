/*
 * Covers the news list reached from the community tab's first entrance. newsList opens it and
 * waits for all three news rows. One test narrows the list by type through the type picker. The
 * other opens an article and compares its title and view count with the backend's news row.
 */
package com.torlavex.module.community;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.community.activity.NewsDetailsActivity;
import com.torlavex.module.community.activity.NewsListActivity;
import com.torlavex.module.community.fragment.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** News by type, one news article. */
public class NewsTest extends CommunityTestBase {

    static NewsListActivity newsList() {
        HomeFragment home = tab(1, HomeFragment.class);
        RecyclerView entrances = home.getView().findViewById(R.id.rv_func_entry);
        // Entrances load asynchronously, so the tap waits until all three exist.
        waitFor("entrances", () -> entrances.getAdapter().getItemCount() == 3);
        clickRow(entrances, 0, 0);
        NewsListActivity list = next(home.getActivity(), NewsListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // The list is returned only once every news row is shown, so both tests start from the
        // full list.
        waitFor("all news", () -> rows(rv, R.layout.community_item_trade_info) == 3);
        return list;
    }

    @Test
    public void browseNewsByType() {
        NewsListActivity list = newsList();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        click(list, R.id.btn_select_type);
        RecyclerView parents = list.findViewById(R.id.tab_layout);
        // 0 is "all"; 1 is the first type (市场快讯), whose first child stands for the whole type
        clickRow(parents, 1, 0);
        clickRow((RecyclerView) list.findViewById(R.id.rv_child_label), 0, 0);
        // Filtering by that type leaves two of the three rows.
        waitFor("市场快讯 news", () -> rows(rv, R.layout.community_item_trade_info) == 2);
    }

    @Test
    public void readNewsArticle() {
        NewsListActivity list = newsList();
        clickRow((RecyclerView) list.findViewById(R.id.rv_content), 0, 0);
        NewsDetailsActivity details = next(list, NewsDetailsActivity.class);
        TextView title = details.findViewById(R.id.tv_title);
        waitFor("article", () -> title.getText().length() > 0);
        // The id handed to the details screen picks the backend row its title and view count must
        // match.
        String id = details.getIntent().getStringExtra("id");
        assertEquals(title.getText().toString(), row("news", "news_id", id).get("news_title").getAsString());
        // The view count is compared as text, just as the screen shows it.
        assertEquals(row("news", "news_id", id).get("count_view").getAsString(),
                ((TextView) details.findViewById(R.id.tv_news_page_views)).getText().toString());
    }
}
