/*
 * Robolectric tests of the topic detail screen, run against a BackendServer fed freshly loaded
 * topics.json state and signed in as u1. openDetail opens the screen the way the app's link
 * handler does and is also used by the comment and topic list tests. Each test waits for text
 * loaded from the server before acting. Where a test follows, posts or joins, it reads the same
 * state object afterwards to confirm what the server recorded.
 */
package com.belnevia.wisedu.topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.user.activity.PublishFreshActivity;
import com.belnevia.wisedu.user.classmate.topic.TopicContributionListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import unnamed.H5LinkHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class TopicDetailTest {

    private BackendServer server;
    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        state = TopicData.load();
        server = BackendServer.start(state, AppRunner.port());
        TopicData.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Activity openDetail(String talkId) throws Exception {
        // openTopicDetail needs a running activity to start from; a plain Activity serves, and its
        // shadow records the intent instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5LinkHandler.openTopicDetail(host, talkId);
        // The recorded intent is run in ContainerActivity through TopicData.open, which hosts the
        // detail fragment named in it.
        return TopicData.open(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void detailShowsHeaderPinnedThenHotPosts() throws Exception {
        Activity detail = openDetail("talk1");
        assertTrue(TopicData.waitText(detail, "Who has notes?"));
        List<String> texts = AppRunner.texts(detail);
        assertTrue(texts.contains("#Exam week#"));
        // The follower count reads 3 here; the unfollow test expects it to drop to 2 and return to
        // 3.
        assertTrue(texts.contains("3人关注"));
        assertTrue(texts.contains("Quiet places"));
        assertTrue(texts.contains("已关注"));
        // pinned post first, then the hot one, then the rest
        assertTrue(texts.indexOf("Pinned: rules") < texts.indexOf("Library open late"));
        // Combined with the check above, this fixes the order pinned, then hot, then the remaining
        // posts.
        assertTrue(texts.indexOf("Library open late") < texts.indexOf("Who has notes?"));
    }

    @Test
    public void loadMoreAppendsOlderPosts() throws Exception {
        JsonArray freshes = state.getAsJsonArray("freshes");
        // Adds 25 posts to talk2, each 1000 ms older than the one before, so "post 0" is the
        // newest and appears first.
        for (int i = 0; i < 25; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("freshId", "m" + i);
            p.addProperty("talkId", "talk2");
            p.addProperty("userId", "u2");
            p.addProperty("content", "post " + i);
            p.addProperty("timeValue", 1797500000000L - i * 1000L);
            freshes.add(p);
        }
        final Activity detail = openDetail("talk2");
        assertTrue(TopicData.waitText(detail, "post 0"));
        final RecyclerView rows = detail.findViewById(R.id.rv_list);
        // The first page is the header plus 20 posts: 1 + 20 = 21 items.
        assertEquals(21, rows.getAdapter().getItemCount());
        rows.scrollToPosition(20);
        // Scrolls to the last row and waits until the list can't scroll further down, because the
        // pull only loads more at the end.
        AppRunner.waitFor(() -> !rows.canScrollVertically(1), 2000);
        TopicData.dragUp(detail.findViewById(R.id.refresh));
        // header, 25 posts, the end-of-list footer
        assertTrue(AppRunner.waitFor(() -> rows.getAdapter().getItemCount() == 27, 15000));
    }

    @Test
    public void deletedTopicShowsTip() throws Exception {
        Activity detail = openDetail("gone");
        assertTrue(TopicData.waitText(detail, detail.getString(R.string.talk_is_deleted)));
    }

    @Test
    public void unfollowAfterConfirmThenFollowAgain() throws Exception {
        Activity detail = openDetail("talk1");
        assertTrue(TopicData.waitText(detail, "已关注"));
        detail.findViewById(R.id.topic_focus).performClick();
        // Unfollowing asks for confirmation first; following again at the next click opens no
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_go).performClick();
        assertTrue(TopicData.waitText(detail, "2人关注"));
        // The server must have dropped u1 from talk1's followUserIds, not just changed the label.
        assertFalse(TopicData.has(TopicData.find(state, "talks", "wid", "talk1").getAsJsonArray("followUserIds"), "u1"));
        detail.findViewById(R.id.topic_focus).performClick();
        assertTrue(TopicData.waitText(detail, "3人关注"));
        assertTrue(TopicData.has(TopicData.find(state, "talks", "wid", "talk1").getAsJsonArray("followUserIds"), "u1"));
    }

    @Test
    public void joinOpenChatRoom() throws Exception {
        Activity detail = openDetail("talk1");
        // Waits for the chat room strip with its member count, shown as 1 of 200, before tapping
        // join.
        assertTrue(TopicData.waitText(detail, "正在热聊的人(1/200)"));
        detail.findViewById(R.id.relative_join_chatroom).performClick();
        final Activity page = detail;
        assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Joining succeeds once the chat SDK reports at least one conversation; the first
                // one must target room1.
                return !RongIM.getInstance().getConversationList().isEmpty();
            }
        }, 15000));
        assertEquals("room1", RongIM.getInstance().getConversationList().get(0).getTargetId());
        boolean joined = false;
        for (com.google.gson.JsonElement e : state.getAsJsonArray("chatroomMembers")) {
            // ORs over every member, so the check passes if any entry is u1.
            joined |= e.getAsJsonObject().get("userId").getAsString().equals("u1");
        }
        assertTrue(joined);
    }

    @Test
    public void contributorsOpenRankedList() throws Exception {
        final Activity detail = openDetail("talk1");
        assertTrue(TopicData.waitText(detail, "Who has notes?"));
        // The "more" button only turns visible after the contributions have loaded, so it is
        // awaited before the click.
        assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.topic_contribution_more).getVisibility() == View.VISIBLE;
            }
        }, 15000));
        detail.findViewById(R.id.topic_contribution_more).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicContributionListActivity.class.getName(), next.getComponent().getClassName());
        // Runs the recorded intent for the ranked list page, which then loads from the server.
        Activity list = AppRunner.start(next);
        assertTrue(TopicData.waitText(list, "贡献值  2"));
        // ranked by posts and comments; the creator marked, grade cut to two digits, teachers by department
        assertEquals(java.util.Arrays.asList("贡献榜", "Zhao", "圈主", "22级 Arts", "贡献值  2", "Lin", "我", "23级 Science",
                "贡献值  2", "Wang", "Physics", "贡献值  1"), AppRunner.texts(list));
    }

    @Test
    public void postIntoTopicAppearsInTheTopic() throws Exception {
        Activity detail = openDetail("talk1");
        assertTrue(TopicData.waitText(detail, "#Exam week#"));
        detail.findViewById(R.id.release_circle).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The publish page receives the topic's id, which decides the talkId of the new post.
        assertEquals("talk1", next.getStringExtra(PublishFreshActivity.EXTRA_TALK_ID));
        Activity publish = AppRunner.start(next);
        assertTrue(AppRunner.texts(publish).contains("#Exam week#"));
        ((android.widget.EditText) publish.findViewById(R.id.publish_content)).setText("Room 204 is free");
        publish.findViewById(R.id.publish_send).performClick();
        // After sending, the new post must appear in the still-open detail screen, with no
        // reopening.
        assertTrue(TopicData.waitText(detail, "Room 204 is free"));
        JsonObject posted = TopicData.find(state, "freshes", "content", "Room 204 is free");
        assertEquals("talk1", posted.get("talkId").getAsString());
    }
}
