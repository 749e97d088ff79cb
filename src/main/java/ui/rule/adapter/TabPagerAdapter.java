/*
 * Pages through a list of fragments, with titles kept in a parallel list at the same index. Only
 * the fragment list sets the page count; titles are optional.
 */
package ui.rule.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(@NonNull FragmentManager fm) {
        // Only the visible page's fragment reaches the resumed state; the others stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments() {
        // Returns the live list, so changes made through it skip notifyDataSetChanged.
        return this.fragments;
    }

    /**
     * Replaces only the fragments; the old titles stay and may no longer line up with them.
     */
    public void setFragments(List<Fragment> fragments){
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    public void setData(List<Fragment> fragments, List<String> titles){
        this.fragments.clear();
        this.titles.clear();
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles every tab title is blank. Otherwise titles needs an entry for each
        // position asked, or get throws.
        if(titles.isEmpty())return "";
        return titles.get(position);
    }

}
