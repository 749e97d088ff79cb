/*
 * Drives search from the home tab. openSearch taps the search entry and builds the condition
 * screen; submit types a keyword and fires the IME search action, which starts the results screen.
 * The first test waits for two teacher results, opens the "all" link of one section for a per-type
 * page that also shows two, then rebuilds the condition screen to see the keyword in history and
 * clears it through a dialog. The second test submits an empty keyword and expects the hint to be
 * searched, one empty-state row, and no history saved.
 */
package com.torlavex.module.college;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.module.college.activity.SearchConditionActivity;
import com.torlavex.module.college.activity.SearchContentActivity;
import com.torlavex.module.college.activity.SearchContentByTypeActivity;

import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ui.list.item.ListItem;
import app.ui.list.item.StateItem;
import app.util.PreferenceUtil;
import college.adapter.TeacherItem;
import college.adapter.item.SearchTitleItem;
import server.BackendServer;

import static com.torlavex.module.college.CatalogueSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home — history saved and cleared, results of all types, a type's results paged. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    static SearchConditionActivity openSearch() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(shell.getWindow().getDecorView(), "tv_go_search");
        return next(shell, SearchConditionActivity.class);
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH runs the EditText's editor-action listener as the
     * keyboard's search key would. The idle lets the new activity start and any history save land.
     */
    static void submit(SearchConditionActivity search, String keyword) {
        EditText entry = view(search, "et_entry_condition");
        entry.setText(keyword);
        entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * isInstance also counts subclasses of the given type.
     */
    static int count(RecyclerView list, Class<?> type) {
        int n = 0;
        for (ListItem item : ((HLAdapter) list.getAdapter()).getData()) {
            n += type.isInstance(item) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void keywordResultsPagedByTypeAndHistory() throws Exception {
        login(SERVER);
        SearchConditionActivity search = openSearch();
        submit(search, "老师");
        SearchContentActivity results = next(search, SearchContentActivity.class);
        RecyclerView rows = view(results, "rv_result_collection");
        waitUntil(() -> count(rows, TeacherItem.class) == 2);
        List<ListItem> items = ((HLAdapter) rows.getAdapter()).getData();
        int teachers = -1;
        for (int i = 0; i < items.size(); i++) {
            // teachers keeps the index of the last SearchTitleItem with id "6", and stays -1 if
            // there is none.
            if (items.get(i) instanceof SearchTitleItem && ((SearchTitleItem) items.get(i)).getTitleBean().getId().equals("6")) {
                teachers = i;
            }
        }
        tap(row(rows, teachers), "item_tv_total_row");
        SearchContentByTypeActivity byType = next(results, SearchContentByTypeActivity.class);
        RecyclerView page = view(byType, "rv_content");
        waitUntil(() -> count(page, TeacherItem.class) == 2);

        // The history is written to the "college_search_record" preference, possibly later.
        // Waiting for it keeps the screen from being rebuilt before the save.
        waitUntil(() -> PreferenceUtil.getInstance().getString("college_search_record").contains("老师"));
        // Rebuilding with the original intent gives a fresh condition screen, which reads the
        // saved history when it is created.
        SearchConditionActivity again = Robolectric.buildActivity(SearchConditionActivity.class, search.getIntent()).setup().get();
        RecyclerView history = view(again, "rv_result_collection");
        waitUntil(() -> history.getAdapter().getItemCount() == 1 && shows(row(history, 0), "老师"));
        tap(again.getWindow().getDecorView(), "tv_clear_record");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, view(again, "tv_clear_record").getVisibility());
        // Clearing leaves the preference as an empty string.
        assertEquals("", PreferenceUtil.getInstance().getString("college_search_record"));
    }

    @Test
    public void emptyKeywordSearchesTheHintAndShowsNoRows() throws Exception {
        login(SERVER);
        SearchConditionActivity search = openSearch();
        submit(search, "");
        SearchContentActivity results = next(search, SearchContentActivity.class);
        // The single extra is the keyword actually searched. For an empty entry that is the hint
        // text rather than "".
        assertEquals("[搜索]", extras(results.getIntent()));
        RecyclerView rows = view(results, "rv_result_collection");
        // The only row is one StateItem, the empty state.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && count(rows, StateItem.class) == 1);
        assertTrue(shows(row(rows, 0), "暂时没有数据"));
        // An empty keyword adds nothing to the history preference.
        assertTrue(PreferenceUtil.getInstance().getString("college_search_record").isEmpty());
    }
}
