/*
 * Shows one level of regions in a vertical list and passes taps to the listener given by the
 * dialog. Data may arrive through setCities, possibly before the view exists, or through a
 * parcelable list in the arguments. The adapter is created lazily in whichever comes first, so
 * both paths fill the same adapter.
 */
package com.torlavex.common.mySdk.kit.picker.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.R;

import ui.rule.adapter.AddressAdapter;

import java.util.List;

/**
 * @description: 城市选择
 */
public class PickCityFragment extends Fragment {

    public static final String EXTRA_CITY_LIST = "extra_city_list";

    private AddressAdapter adapter;
    private RecyclerView recyclerView;

    private AddressAdapter.OnAddressSelectedListener listener;

    public void setCities(List<AddressBean> citylist) {

        // Can run before onViewCreated, so the adapter is created here if absent and later
        // attached to the RecyclerView.
        if (adapter == null) adapter = new AddressAdapter(listener);
        adapter.setNewData(citylist);
    }

    public void setListener(AddressAdapter.OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_fragment_pick_city, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.library_dialog_rv_city_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter == null) adapter = new AddressAdapter(listener);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getArguments();
        // When arguments are present, their list replaces whatever setCities had set.
        if (bundle != null) {
            List<AddressBean> dataList = bundle.getParcelableArrayList(EXTRA_CITY_LIST);
            adapter.setNewData(dataList);
        }
    }


}
