/*
 * Supplies the status view for Gloading: it reuses convertView when it is already a
 * GlobalLoadingStatusView, otherwise creates one bound to the holder's context and retry task,
 * then applies the requested status.
 */
package app.ui.widget.loading;

import android.view.View;

import com.torlavex.common.mySdk.kit.load.GlobalLoadingStatusView;

import com.billy.android.loading.Gloading;

public class LoadingViewCreator implements Gloading.Adapter {

    @Override
    public View getView(Gloading.Holder boundView, View convertView, int status) {
        GlobalLoadingStatusView statusView = convertView != null && convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;
        if (statusView == null) {
            statusView = new GlobalLoadingStatusView(boundView.getContext(), boundView.getRetryTask());
        }
        statusView.setStatus(status);
        return statusView;
    }


}
