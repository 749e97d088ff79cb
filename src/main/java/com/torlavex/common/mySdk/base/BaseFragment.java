/*
 * The view is inflated from getLayoutId without being attached to the container. The setup hooks
 * then run in a fixed order, each time a view is created.
 */
package com.torlavex.common.mySdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base page: inflates getLayoutId(), then runs initView, initListener, initBeforeView,
 * observeData, onInitData and loadData in that order once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This sequence runs every time the fragment's view is recreated, for example on return
        // from the back stack, so loadData can fire more than once.
        initView(view);
        initListener();
        initBeforeView();
        observeData();
        onInitData();
        loadData();
    }

    public void initView(View view) {
    }

    public void initListener() {
    }

    /**
     * Reads arguments once the views and view models exist.
     */
    public void initBeforeView() {
    }

    public void observeData() {
    }

    public void onInitData() {
    }

    public void loadData() {
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }
}
