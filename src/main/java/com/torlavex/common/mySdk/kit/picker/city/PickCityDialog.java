/*
 * Runs a bottom dialog in which the user drills down through province, city and district across up
 * to three tabs. onViewCreated builds three list pages that share one selection listener, shows
 * only the first, and fills it once the background region load returns. Each selection pushes the
 * chosen item's children into the next page, records its name as the current tab title, appends a
 * placeholder tab and re-feeds the pager adapter. The third selection reports all three titles to
 * the listener and closes the dialog.
 */
package com.torlavex.common.mySdk.kit.picker.city;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlavex.common.mySdk.R;

import ui.rule.adapter.AddressAdapter;
import ui.rule.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 城市选择
 */
public class PickCityDialog extends DialogFragment {

    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Receives the three titles, which at that point hold the picked names.
     */
    private CityPickListener pickListener;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;


    public PickCityDialog(CityPickListener listener) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.library_dialog_bottom_style);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        this.pickListener = listener;
    }

    /**
     * Reads the pager position to know which level was picked. For example, picking a province on
     * page 0 gives titles [province, placeholder] and two pages, then moves to page 1.
     */
    private AddressAdapter.OnAddressSelectedListener itemSelectListener = new AddressAdapter.OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(AddressBean item) {
            int p = viewPager.getCurrentItem();
            List<Fragment> newFragment = new ArrayList<>();
            if (p == 0) {
                PickCityFragment fragment = (PickCityFragment) fragments.get(1);
                fragment.setCities(item.getChildren());
                titles.set(0, item.getName());
                titles.add("未选择");
                newFragment.add(fragments.get(0));
                newFragment.add(fragments.get(1));
            } else if (p == 1) {
                PickCityFragment fragment = (PickCityFragment) fragments.get(2);
                fragment.setCities(item.getChildren());
                titles.set(1, item.getName());
                titles.add("未选择");
                // All three pages are shown from here on, the third one holding the picked city's
                // children.
                newFragment.addAll(fragments);
            } else if (p == 2) {
                titles.set(2, item.getName());
                newFragment.addAll(fragments);
                pickListener.onCityPicked(titles.get(0), titles.get(1), titles.get(2));
                PickCityDialog.this.dismissAllowingStateLoss();
            }
            // 重新赋值给Adapter
            pagerAdapter.setData(newFragment, new ArrayList<>(titles));
            // Advances to the page that was just filled.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 宽度铺满
        layoutParams.width = dm.widthPixels;
        // 300 dp converted to pixels for this screen; at density 3.0 that is 900 px.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
                .getDisplayMetrics());

        window.setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_dialog_pick_city, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabLayout = view.findViewById(R.id.library_dialog_tab_layout);
        viewPager = view.findViewById(R.id.library_dialog_vp_city_content);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        view.findViewById(R.id.library_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both lists are rebuilt here, so every view creation starts from page 0 with a single
        // placeholder title.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PickCityFragment fragment = new PickCityFragment();
            // The listener must be set before setCities or onViewCreated creates the fragment's
            // adapter, since the adapter takes it then.
            fragment.setListener(itemSelectListener);
            fragments.add(fragment);
        }
        titles.add("未选择");
        AddressBean.loadAddresses(getContext(), new AddressBean.LoadCallback() {
            @Override
            public void onLoaded(List<AddressBean> addressBeans) {
                PickCityFragment fragment = (PickCityFragment) fragments.get(0);
                fragment.setCities(addressBeans);
            }
        });
        // Only the first page is shown at first; the other two enter the adapter through setData
        // in the selection listener.
        pagerAdapter.addFragment(fragments.get(0), titles.get(0));
    }


    /**
     * 城市选择监听器
     */
    public interface CityPickListener {
        void onCityPicked(String prov, String city, String district);
    }


}
