/*
 * Drives the community question screens through the UI and checks the backend rows they produce.
 * questions() opens the question list from the third home entrance and waits for its two question
 * rows. detail() builds on it to open one question by id, then waits until the answer list holds
 * one row more than the backend's countAnswer for that question. The tests browse by type, ask a
 * question, like, unlike and accept an answer, and answer a question, comparing each screen with
 * the stored rows.
 */
package com.torlavex.module.community;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.module.community.activity.InterlocutorListActivity;
import com.torlavex.module.community.activity.PublishAnswerActivity;
import com.torlavex.module.community.activity.PublishQuestionActivity;
import com.torlavex.module.community.activity.QuestionDetailActivity;
import com.torlavex.module.community.fragment.HomeFragment;

import org.junit.Test;

import community.item.InterlocutorQuestionItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Questions by type, ask, a question's answers (like, unlike, accept), answer. */
public class QuestionTest extends CommunityTestBase {

    static InterlocutorListActivity questions() {
        HomeFragment home = tab(1, HomeFragment.class);
        RecyclerView entrances = home.getView().findViewById(R.id.rv_func_entry);
        // Waits for all three entrances to be bound before tapping position 2, so the tap lands on
        // a laid-out row.
        waitFor("entrances", () -> entrances.getAdapter().getItemCount() == 3);
        clickRow(entrances, 2, 0);
        InterlocutorListActivity list = next(home.getActivity(), InterlocutorListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        waitFor("all questions", () -> rows(rv, R.layout.community_item_interlocutor_question) == 2);
        return list;
    }

    static QuestionDetailActivity detail(String questionId) {
        InterlocutorListActivity list = questions();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        int pos = 0;
        // Scans adapter positions from 0 until an item's question id matches, so questionId must
        // be one of the listed questions; the loop stops only on a match.
        while (!questionId.equals(((InterlocutorQuestionItem) ((HLAdapter) rv.getAdapter()).getItem(pos)).getQuestion().getId())) {
            pos++;
        }
        clickRow(rv, pos, 0);
        QuestionDetailActivity detail = next(list, QuestionDetailActivity.class);
        RecyclerView answers = detail.findViewById(R.id.rv_content);
        // The expected count is 1 plus countAnswer read from the backend row, so a countAnswer of
        // "2" means 3 adapter items; the extra row is the question itself, which is why answer
        // rows start at position 1.
        waitFor("question and answers", () -> answers.getAdapter().getItemCount() == 1 + Integer.parseInt(
                row("questions", "id", questionId).get("countAnswer").getAsString()));
        return detail;
    }

    /** Picks the type at the given parent row ("全部" child of it). */
    static void pickType(PublishQuestionActivity ask, int parent) {
        click(ask, R.id.tv_select_question_type);
        RecyclerView parents = ask.findViewById(R.id.rv_parent_label);
        // Waits for exactly three parent labels before tapping one, so the parent index refers to
        // a bound row.
        waitFor("types", () -> parents.getAdapter().getItemCount() == 3);
        clickRow(parents, parent, 0);
        // Always takes the first child row, whatever parent was chosen.
        clickRow((RecyclerView) ask.findViewById(R.id.rv_child_label), 0, 0);
    }

    @Test
    public void browseQuestionsByType() {
        InterlocutorListActivity list = questions();
        click(list, R.id.btn_select_type);
        // The type tabs are a RecyclerView here, so they are tapped as rows: position 2, then the
        // first child label.
        clickRow((RecyclerView) list.findViewById(R.id.tab_layout), 2, 0);
        clickRow((RecyclerView) list.findViewById(R.id.rv_child_label), 0, 0);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Filtering by that type narrows the two questions of the full list to one.
        waitFor("学习方法 questions", () -> rows(rv, R.layout.community_item_interlocutor_question) == 1);
    }

    @Test
    public void askQuestionWithPicture() throws Exception {
        addMedia("q1.png", false);
        InterlocutorListActivity list = questions();
        click(list, R.id.header_img_add_question);
        PublishQuestionActivity ask = next(list, PublishQuestionActivity.class);
        pickType(ask, 1);
        assertEquals("理财问答", ((TextView) ask.findViewById(R.id.tv_select_question_type)).getText().toString());
        // Snapshots the stored question count so the rejected publish below can be shown to add no
        // row.
        int before = SERVER.store().list("questions").size();
        ((EditText) ask.findViewById(R.id.et_question_content)).setText("定投多久合适？");
        // Content is set but the title is empty, so publishing must only show the title prompt and
        // leave the store unchanged.
        click(ask, R.id.btn_publish);
        waitToast("请输入问题标题");
        assertEquals(before, SERVER.store().list("questions").size());

        ((EditText) ask.findViewById(R.id.et_question_title)).setText("基金定投");
        pickAll(ask, ask.findViewById(R.id.rv_selected_picture));
        click(ask, R.id.btn_publish);
        waitToast("发布成功");
        // Finds the new row by its title; typeId "95" is the value stored for the type picked at
        // parent position 1, whose label is checked above.
        JsonObject q = row("questions", "questionTitle", "基金定投");
        assertEquals("95", q.get("typeId").getAsString());
        assertEquals("定投多久合适？", q.get("questionContent").getAsString());
        // The stored image path is "uploads/" followed by the picked file's name.
        assertEquals("uploads/q1.png", q.get("imagePath").getAsString());
        // A successful publish finishes the screen.
        assertTrue(ask.isFinishing());
    }

    @Test
    public void likeUnlikeAndAcceptAnswer() {
        // Switches the session to user 10002 before any screen of this test is opened.
        signIn("10002");
        QuestionDetailActivity detail = detail("9501");
        RecyclerView rv = detail.findViewById(R.id.rv_content);
        // The waits below re-read this same object without fetching it again, so they pass only if
        // the backend changes this stored row in place.
        JsonObject answer = row("answers", "id", "9601");
        // Row 1 is the first answer, since row 0 is the question; the first thumb tap takes
        // countLike from 2 to 3 and the second brings it back to 2.
        clickRow(rv, 1, R.id.item_container_thumb);
        waitFor("liked", () -> answer.get("countLike").getAsInt() == 3);
        waitFor("shown", () -> "3".equals(((TextView) row(rv, 1, R.id.item_tv_amount_of_thumb)).getText().toString()));
        clickRow(rv, 1, R.id.item_container_thumb);
        waitFor("unliked", () -> answer.get("countLike").getAsInt() == 2);
        // Accepting sets acceptStatus to 1 in the store and marks the adoption view as selected.
        clickRow(rv, 1, R.id.item_tv_adoption);
        waitFor("accepted", () -> answer.get("acceptStatus").getAsInt() == 1);
        waitFor("shown", () -> row(rv, 1, R.id.item_tv_adoption).isSelected());
    }

    @Test
    public void answerQuestionWithPicture() throws Exception {
        addMedia("a1.png", false);
        QuestionDetailActivity detail = detail("9502");
        // The answer button sits on row 0, the question's own row.
        clickRow((RecyclerView) detail.findViewById(R.id.rv_content), 0, R.id.item_btn_submit_answer);
        PublishAnswerActivity answer = next(detail, PublishAnswerActivity.class);
        int before = SERVER.store().list("answers").size();
        // Publishing with no content must show the prompt and store no answer.
        click(answer, R.id.btn_publish);
        waitToast("请输入回答内容");
        assertEquals(before, SERVER.store().list("answers").size());

        ((EditText) answer.findViewById(R.id.et_answer_content)).setText("每天固定时间学半小时。");
        pickAll(answer, answer.findViewById(R.id.rv_selected_picture));
        click(answer, R.id.btn_publish);
        waitToast("回答成功");
        JsonObject a = row("answers", "answerContent", "每天固定时间学半小时。");
        assertEquals("9502", a.get("questionId").getAsString());
        assertEquals("uploads/a1.png", a.get("imagePath").getAsString());
        // countAnswer ends at 1, which also means question 9502 started with no answers.
        assertEquals(1, row("questions", "id", "9502").get("countAnswer").getAsInt());
    }
}
