/*
 * Stand-in for the Gloading library (com.billy.android.loading), written for this project; not the
 * library's code. wrap(View) puts a FrameLayout in the view's place (or around a view without a
 * parent); the Holder asks the Adapter for a status view and shows it over the wrapped view.
 */
package com.billy.android.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Gloading {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    private static Gloading defaultInstance;

    private final Adapter adapter;

    /** Builds the view shown for a status; convertView is the view it returned last time, or null. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultInstance = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new Gloading(null);
        }
        return defaultInstance;
    }

    public Holder wrap(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            if (params != null) {
                parent.addView(wrapper, index, params);
            } else {
                parent.addView(wrapper, index);
            }
        } else if (params != null) {
            wrapper.setLayoutParams(params);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(adapter, wrapper);
    }

    public static class Holder {
        private final Adapter adapter;
        private final FrameLayout wrapper;
        private View statusView;

        Holder(Adapter adapter, FrameLayout wrapper) {
            this.adapter = adapter;
            this.wrapper = wrapper;
        }

        public Context getContext() {
            return wrapper.getContext();
        }

        /** No caller sets a retry task, so there is none. */
        public Runnable getRetryTask() {
            // Always null in this stub; the library returns the task given to the holder's
            // withRetry.
            return null;
        }

        public ViewGroup getWrapper() {
            return wrapper;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showLoadingStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showLoadingStatus(STATUS_EMPTY_DATA);
        }

        private void showLoadingStatus(int status) {
            if (adapter == null) {
                return;
            }
            // Whatever status view was shown last is passed as convertView and then replaced, not
            // hidden. The library instead keeps one view per status, passes that status's own
            // cached view and hides the others.
            View view = adapter.getView(this, statusView, status);
            if (view != statusView) {
                if (statusView != null) {
                    wrapper.removeView(statusView);
                }
                if (view != null) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    wrapper.addView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                statusView = view;
            }
        }
    }
}
