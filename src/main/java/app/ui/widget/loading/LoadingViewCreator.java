package app.ui.widget.loading;

import android.view.View;

import com.torlavex.common.mySdk.kit.load.GlobalLoadingStatusView;

import e.b.a.a.b.b_2;
import e.b.a.a.b.c_2;

/**
 * Supplies the loading-status view and reuses convertView when it already has the right type.
 */
public class LoadingViewCreator implements b_2 {

    @Override
    public View a(c_2 boundView, View convertView, int status) {
        // instanceof is false for null, so the null check adds nothing; any other view type is
        // replaced.
        GlobalLoadingStatusView statusView = convertView != null && convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;
        if (statusView == null) {
            statusView = new GlobalLoadingStatusView(boundView.a(), boundView.c());
        }
        // The status is applied on both the reuse and the creation path.
        statusView.setStatus(status);
        return statusView;
    }


}
