/*
 * Exercises the watch-point screens against the test backend. watchPoints() reaches the list
 * through the second home entrance and waits for two watch-point rows, and send() opens the
 * publish screen through the type dialog and fills in its title and body. The publish tests then
 * check the fields of the stored analysis row. The other tests show one teacher's list in a bare
 * host activity and open the full-screen picture preview.
 */
package com.torlavex.module.community;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torlavex.module.community.activity.PreviewActivity;
import com.torlavex.module.community.activity.SendWatchPointActivity;
import com.torlavex.module.community.activity.WatchPointActivity;
import com.torlavex.module.community.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.route.Router;

import static org.junit.Assert.assertEquals;

/** Watch points (all, a teacher's), publish one with pictures or a video, full-screen preview. */
public class WatchPointTest extends CommunityTestBase {

    static WatchPointActivity watchPoints() {
        HomeFragment home = tab(1, HomeFragment.class);
        RecyclerView entrances = home.getView().findViewById(R.id.rv_func_entry);
        waitFor("entrances", () -> entrances.getAdapter().getItemCount() == 3);
        clickRow(entrances, 1, 0);
        WatchPointActivity points = next(home.getActivity(), WatchPointActivity.class);
        // Counts only rows of the watch-point layout, so other row types in the list do not change
        // the expected 2.
        waitFor("watch points", () -> rows(list(points), R.layout.community_item_watch_point) == 2);
        return points;
    }

    static RecyclerView list(FragmentActivity a) {
        // Looks up rv_content on every call, so it works for any activity that hosts the list,
        // including the bare host below.
        return a.findViewById(R.id.rv_content);
    }

    /** Opens the send screen through the type dialog (0 pictures, 1 video) and fills it in. */
    static SendWatchPointActivity send(WatchPointActivity points, int type, String title) {
        click(points, R.id.tv_send_watch_point);
        // Takes the most recently shown dialog as the type chooser, so no other dialog may appear
        // between the tap and this line.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the adapter for position type;
        // type is passed as both position and id, which means the TYPE_ constants used by the
        // callers must equal the dialog's list positions.
        items.performItemClick(items.getAdapter().getView(type, null, items), type, type);
        SendWatchPointActivity send = next(points, SendWatchPointActivity.class);
        ((EditText) send.findViewById(R.id.et_title)).setText(title);
        ((EditText) send.findViewById(R.id.et_content)).setText("正文");
        return send;
    }

    @Test
    public void browseAllAndTeacherWatchPoints() {
        watchPoints();
        // A plain FragmentActivity hosts the fragment that the nav service creates for "4001",
        // outside the normal navigation.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, Router.getInstance().getNavService().createWebFragment("4001")).commitNow();
        waitFor("teacher's watch points", () -> rows(list(host), R.layout.community_item_watch_point) == 1);
    }

    @Test
    public void publishWatchPointWithPicturesAndLabel() throws Exception {
        addMedia("p1.png", false);
        addMedia("p2.png", false);
        SendWatchPointActivity send = send(watchPoints(), SendWatchPointActivity.TYPE_PICTURE, "图文看点");
        ((EditText) send.findViewById(R.id.et_label)).setText("科技");
        // The typed label is added by tapping tv_add_label, and it is stored as analysis_tag.
        click(send, R.id.tv_add_label);
        pickAll(send, send.findViewById(R.id.rv_selected_picture));
        click(send, R.id.btn_send);
        waitToast("发布成功,请等待审核");
        JsonObject p = row("analysis", "analysis_title", "图文看点");
        assertEquals("正文", p.get("analysis_content").getAsString());
        assertEquals("科技", p.get("analysis_tag").getAsString());
        // Both added pictures are picked, so media_images holds two entries.
        assertEquals(2, p.getAsJsonArray("media_images").size());
    }

    @Test
    public void publishWatchPointWithVideo() throws Exception {
        addMedia("v1.mp4", true);
        SendWatchPointActivity send = send(watchPoints(), SendWatchPointActivity.TYPE_VIDEO, "视频看点");
        // The video is picked through the same rv_selected_picture list as the pictures.
        pickAll(send, send.findViewById(R.id.rv_selected_picture));
        click(send, R.id.btn_send);
        waitToast("发布成功,请等待审核");
        assertEquals("uploads/v1.mp4", row("analysis", "analysis_title", "视频看点").get("media_video").getAsString());
    }

    @Test
    public void previewWatchPointPictures() {
        WatchPointActivity points = watchPoints();
        // 9701 has two pictures; tap the second
        ViewGroup grid = (ViewGroup) row(list(points), 0, R.id.item_container_nine_grid);
        // Child 1 of the grid is the second picture, so the preview opens on page 1 of a 2-page
        // pager.
        grid.getChildAt(1).performClick();
        PreviewActivity preview = next(points, PreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.vp_content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
