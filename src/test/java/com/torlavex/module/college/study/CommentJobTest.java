/*
 * Drives the course comment screens and reads or edits the backend's store directly between UI
 * steps. SERVER comes from StudyTestBase, and the helpers open, waitFor, click and waitToast come
 * from there as well. The backend like count is compared with the label shown on the row. A
 * comment is removed and then restored to force a refused reply, and a new comment is posted
 * through a write screen whose result is passed back by hand. The order of steps matters: the like
 * is toggled twice, so the count ends where it started.
 */
package com.torlavex.module.college.study;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CommentListActivity;
import com.torlavex.module.college.activity.WriteCommentActivity;
import com.torlavex.module.college.dialog.CommentListDialog;
import com.torlavex.module.college.fragment.CommentFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read a course's comments and replies, like and unlike, reply, and post a comment. */
public class CommentJobTest extends StudyTestBase {

    /**
     * Reads count_like of comment 1801 straight from the server store, not from the UI.
     */
    private static int likes() {
        return Json.i(SERVER.store().find("comments", "comment_id", "1801"), "count_like");
    }

    @Test
    public void readLikeReplyAndPostComments() throws Exception {
        Intent in = new Intent();
        // as the course page's comment preview opens it: the course, no section
        in.putExtra(CommentListActivity.EXTRA_COURSE_ID, "2001");
        // An empty section id asks for the comments of the whole course.
        in.putExtra(CommentListActivity.EXTRA_SECTION_ID, "");
        CommentListActivity list = open(CommentListActivity.class, in);
        // The comment fragment is looked up by a tag equal to its simple class name.
        Fragment comments = list.getSupportFragmentManager().findFragmentByTag(CommentFragment.class.getSimpleName());
        RecyclerView rv = comments.getView().findViewById(R.id.rv_content);
        waitFor("comments", () -> count(rv) >= 1);
        assertEquals("讲得很清楚！", text(row(rv, 0, 0), R.id.comment_item_tv_content));

        // the demo user likes this comment already: unlike, then like again
        int before = likes();
        click(row(rv, 0, R.id.comment_item_img_like));
        waitFor("unlike", () -> likes() == before - 1 && text(row(rv, 0, 0), R.id.comment_item_tv_total_like).equals("" + (before - 1)));
        click(row(rv, 0, R.id.comment_item_img_like));
        waitFor("like", () -> likes() == before && text(row(rv, 0, 0), R.id.comment_item_tv_total_like).equals("" + before));

        // replies in the dialog, then a reply
        click(row(rv, 0, R.id.comment_item_tv_total_reply));
        // The reply dialog lives in the comment fragment's child fragment manager, not in the
        // activity's.
        DialogFragment dialog = (DialogFragment) comments.getChildFragmentManager()
                .findFragmentByTag(CommentListDialog.class.getSimpleName());
        RecyclerView replies = dialog.getView().findViewById(R.id.rv_comment_list);
        waitFor("replies", () -> count(replies) == 1);
        // a refused reply keeps its text for another try; a sent one clears it
        EditText input = dialog.getView().findViewById(R.id.tv_go_add_comment);
        // The removed JsonObject is kept so that the same record can be inserted again after the
        // refused send.
        JsonObject comment = SERVER.store().find("comments", "comment_id", "1801");
        SERVER.store().remove("comments", comment);
        input.setText("我也来回复");
        click(dialog.getView().findViewById(R.id.btn_send_comment));
        // The reply is refused because the comment is missing from the store, and the input must
        // keep its text.
        waitToast("评论不存在");
        SERVER.store().insert("comments", comment);
        assertEquals("我也来回复", input.getText().toString());
        // Runs queued main-thread work for one second before the second send.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(dialog.getView().findViewById(R.id.btn_send_comment));
        waitToast("评论成功");
        assertEquals("", input.getText().toString());
        // There are two replies: the one already shown in the dialog plus the new one.
        assertEquals(2, SERVER.store().where("replies", "comment_id", "1801").size());
        assertEquals("评论列表(2)", text(dialog.getView(), R.id.tv_comment_title));
        dialog.dismiss();

        // post a comment: an empty one is refused, a real one comes back in the refreshed list
        click(list.findViewById(R.id.header_tv_right));
        // The write screen is started for a result, and the test builds that activity itself from
        // the recorded intent.
        Intent w = shadowOf(list).getNextStartedActivityForResult().intent;
        WriteCommentActivity write = open(WriteCommentActivity.class, w);
        click(write.findViewById(R.id.header_tv_right));
        // An empty comment is refused with a toast, and the screen stays open.
        waitToast("评论内容不能为空");
        ((EditText) write.findViewById(R.id.et_write_content)).setText("新的评论");
        click(write.findViewById(R.id.header_tv_right));
        waitToast("发布成功");
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // The result is delivered back to the list by hand. The refreshed list must then hold two
        // comments, with the new one first.
        shadowOf(list).receiveResult(w, Activity.RESULT_OK, null);
        waitFor("new comment", () -> count(rv) == 2 && text(row(rv, 0, 0), R.id.comment_item_tv_content).equals("新的评论"));
    }
}
