/*
 * Robolectric tests of comment rows in a post's detail page, which is reached from the topic
 * detail screen. Each test runs against a local BackendServer that is fed a freshly loaded
 * topics.json state and signed in as u1. Assertions read the same JsonObject that the server's
 * handlers change, through TopicData.find. showComments drives the path topic screen, then post
 * row, then detail, and returns the detail list. In that list the post card is child 0 and
 * comments start at child 1. The last test checks the count formatter alone, with no screen.
 */
package com.belnevia.wisedu.topic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.user.activity.FreshDetailActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.CountFormatter;
import unnamed.H5LinkHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comment rows under a topic's question, in its detail opened from the topic; counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class TopicCommentTest {

    private BackendServer server;
    /**
     * The server's live data: tests change it before opening a screen (task scores, pinned post)
     * and read it afterwards to confirm what a request did.
     */
    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        state = TopicData.load();
        server = BackendServer.start(state, AppRunner.port());
        TopicData.signIn();
        // a new bus as on the app's start: the screens earlier tests left stay off it
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, so the next test's setUp starts a server on
        // AppRunner.port() with its own freshly loaded state.
        server.stop();
    }

    /** The detail of the topic's post, opened from its row in the topic (comments below the post's card). */
    private RecyclerView showComments(String post) throws Exception {
        // Reuses the topic detail opener from TopicDetailTest, so the comment screens are reached
        // the same way a user gets there.
        Activity topic = TopicDetailTest.openDetail("talk1");
        assertTrue(TopicData.waitText(topic, post));
        AppRunner.row(topic.findViewById(R.id.rv_list), post).performClick();
        // Robolectric only records the start; AppRunner.start runs the intent the row click
        // queued, to get the real detail activity.
        Activity detail = AppRunner.start(shadowOf(topic).getNextStartedActivity());
        final RecyclerView list = detail.findViewById(R.id.rv_list);
        // Waits up to 5000 ms for at least one comment row beyond the post card. The result isn't
        // asserted, so a timeout surfaces later as a missing child.
        AppRunner.waitFor(() -> list.getChildCount() > 1, 5000);
        return list;
    }

    @Test
    public void commentRowShowsNameContentAndAuthorBadge() throws Exception {
        RecyclerView list = showComments("Who has notes?");
        // Child 1 is the first comment under the post card.
        View row = list.getChildAt(1);
        assertEquals("Ming", ((TextView) row.findViewById(R.id.fresh_detail_comment_name)).getText().toString());
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(row, texts);
        assertTrue(texts.toString(), texts.contains("I do"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fresh_detail_circle_author).getVisibility());
    }

    @Test
    public void likeACommentOnceEvenWhenTappedTwice() throws Exception {
        RecyclerView list = showComments("Who has notes?");
        final TextView like = list.getChildAt(1).findViewById(R.id.praise_tv_best_answer);
        // The like label is the string followed by two spaces and the count, so the exact text is
        // compared before and after the tap.
        assertEquals("赞  0", like.getText().toString());
        like.performClick();
        // The second tap comes before the first request has finished, so it must show the
        // reward_frequent toast rather than send another like.
        like.performClick();
        assertEquals(like.getContext().getString(R.string.reward_frequent), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.waitFor(() -> "已赞  1".equals(like.getText().toString()), 15000));
        // Both taps together must leave exactly one entry in c1's likeUserIds on the server.
        assertEquals(1, TopicData.find(state, "freshComments", "id", "c1").getAsJsonArray("likeUserIds").size());
    }

    @Test
    public void questionAuthorPicksBestAnswer() throws Exception {
        RecyclerView list = showComments("Who has notes?");
        View choose = list.getChildAt(1).findViewById(R.id.choose_best_answer);
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        // Choosing a best answer asks for confirmation first; only the dialog's positive button
        // sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();
        final JsonObject post = TopicData.find(state, "freshes", "freshId", "f3");
        assertTrue(AppRunner.waitFor(() -> post.has("setBestQuestion"), 15000));
        // After the server marks f3, the chosen comment c1 carries a rewardCoin of 5 in the state.
        assertEquals(5, TopicData.find(state, "freshComments", "id", "c1").get("rewardCoin").getAsInt());
    }

    @Test
    public void longPressOwnCommentDeletesIt() throws Exception {
        final RecyclerView list = showComments("Library open late");
        list.getChildAt(1).findViewById(R.id.comment_item_ll).performLongClick();
        // The long press opens a popup window rather than a dialog, so its content view is taken
        // from the application shadow.
        ViewGroup menu = (ViewGroup) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        // Once the own comment c2 is gone, only the post card (one child) remains.
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, 5000));
        // find returns null when no element matches, which proves the server removed c2.
        assertEquals(null, TopicData.find(state, "freshComments", "id", "c2"));
    }

    /**
     * A comment in the post's detail shows its coins once, whether the topic page (stopped under
     * the detail, and showing them itself) opened it by the post's text or by a pinned post's comment button.
     */
    @Test
    public void commentInDetailOpenedFromTopicShowsItsCoinsOnce() throws Exception {
        JsonObject scores = new JsonObject();
        scores.addProperty("COMMENT", 2);
        // A COMMENT score of 2 is what makes the success toast read "评论成功 +2今币".
        state.add("taskScores", scores);
        // Setting FRESH_TOP on f1 makes its row a pinned post, so the loop can reach the detail
        // through both of the tapped views.
        TopicData.find(state, "freshes", "freshId", "f1").addProperty("freshType", "FRESH_TOP");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5LinkHandler.openTopicDetail(host, "talk1");
        // An ActivityController is kept rather than the bare activity, so the test can pause, stop
        // and restart the topic page around each detail.
        ActivityController<ContainerActivity> topic = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        assertTrue(TopicData.waitText(topic.get(), "Library open late"));
        // The first pass opens the detail by tapping the post's content area, the second by its
        // comment button.
        for (int tap : new int[] {R.id.user_head_content, R.id.comment_ll}) {
            AppRunner.row(topic.get().findViewById(R.id.rv_list), "Library open late").findViewById(tap).performClick();
            // The order pause, create detail, stop reproduces a real navigation, so the topic page
            // is stopped under the detail while the comment is sent.
            topic.pause();
            ActivityController<FreshDetailActivity> detail = Robolectric.buildActivity(FreshDetailActivity.class,
                    shadowOf(topic.get()).getNextStartedActivity()).setup();
            topic.stop();
            assertTrue(TopicData.waitText(detail.get(), "Library open late"));
            detail.get().findViewById(R.id.fresh_detail_comment).performClick();
            Activity input = AppRunner.start(shadowOf(detail.get()).getNextStartedActivity());
            EditText text = input.findViewById(R.id.et_comment);
            AppRunner.waitFor(() -> "发评论".equals(String.valueOf(text.getHint())), 3000);
            text.setText("Thanks");
            // Clears earlier toasts, so the count below covers only this send.
            ShadowToast.reset();
            input.findViewById(R.id.tv_comment_send).performClick();
            assertTrue(AppRunner.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000));
            assertEquals("评论成功 +2今币", ShadowToast.getTextOfLatestToast());
            // Exactly one toast: the stopped topic page must not add its own copy of the coins
            // message.
            assertEquals(1, ShadowToast.shownToastCount());
            detail.pause().stop().destroy();
            // Tears the detail down and brings the topic page back to resumed, so the second pass
            // starts from the same state as the first.
            topic.restart().resume();
        }
    }

    @Test
    public void countsAbbreviateThousandsAndTenThousands() {
        // Values under 1000 stay plain. 1500 becomes 1.50 with a k suffix, and 12000 becomes 1.20
        // with a w suffix, always with two decimals.
        assertEquals("999", CountFormatter.formatCount(999));
        assertEquals("1.50k", CountFormatter.formatCount(1500));
        assertEquals("1.20w", CountFormatter.formatCount(12000));
    }
}
