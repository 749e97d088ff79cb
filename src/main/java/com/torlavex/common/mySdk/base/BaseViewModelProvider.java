/*
 * Binds a ViewModel store to an activity or a fragment, and creates missing models with
 * AndroidViewModelFactory.
 */
package com.torlavex.common.mySdk.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * ViewModelProvider scoped to an activity or fragment that builds view models with the
 * application (AndroidViewModel) or with no arguments.
 */
public class BaseViewModelProvider extends ViewModelProvider {

    public BaseViewModelProvider(FragmentActivity activity) {
        // Uses the activity's store, so every fragment that builds its provider from this activity
        // gets the same instances.
        super(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication()));
    }

    public BaseViewModelProvider(Fragment fragment) {
        // Uses the fragment's own store, so the models live as long as the fragment.
        // requireActivity() throws if the fragment is not attached.
        super(fragment, new ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().getApplication()));
    }
}
