/*
 * A tab adapter that holds its items through the superclass but creates no view holder for any
 * position and binds nothing for either normal or selected items, so every callback it overrides
 * is a no-op or returns null.
 */
package ui.tab.adapter;

import android.view.ViewGroup;

import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;

import java.util.List;

public class EmptyNavigationAdapter extends HLCommonNavigation.TabAdapter<HLCommonNavigation.TabItem> {

    public EmptyNavigationAdapter(List<HLCommonNavigation.TabItem> items) {
        super(items);
    }

    @Override
    public HLCommonNavigation.ViewHolder createViewHolder(ViewGroup container, int position) {
        return null;
    }

    @Override
    public void bindNormalItem(HLCommonNavigation.ViewHolder holder, HLCommonNavigation.TabItem item, int position) {
    }

    @Override
    public void bindSelectedItem(HLCommonNavigation.ViewHolder holder, HLCommonNavigation.TabItem item, int position) {

    }
}
