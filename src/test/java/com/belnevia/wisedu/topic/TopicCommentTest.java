package com.belnevia.wisedu.topic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.CountFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F11 comment rows under a topic's question, in its detail opened from the topic; F12 counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class TopicCommentTest {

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

    /** The detail of the topic's post, opened from its row in the topic (comments below the post's card). */
    private RecyclerView showComments(String post) throws Exception {
        Activity topic = TopicDetailTest.openDetail("talk1");
        assertTrue(TopicData.waitText(topic, post));
        RecyclerView rows = topic.findViewById(R.id.rv_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppRunner.collectTexts(rows.getChildAt(i), texts);
            if (texts.contains(post)) {
                rows.getChildAt(i).performClick();
                break;
            }
        }
        Activity detail = AppRunner.start(shadowOf(topic).getNextStartedActivity());
        final RecyclerView list = detail.findViewById(R.id.rv_list);
        AppRunner.waitFor(() -> list.getChildCount() > 1, 5000);
        return list;
    }

    @Test
    public void commentRowShowsNameContentAndAuthorBadge() throws Exception {
        RecyclerView list = showComments("Who has notes?");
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
        assertEquals("赞  0", like.getText().toString());
        like.performClick();
        like.performClick();
        assertEquals(like.getContext().getString(R.string.reward_frequent), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.waitFor(() -> "已赞  1".equals(like.getText().toString()), 15000));
        assertEquals(1, TopicData.find(state, "freshComments", "id", "c1").getAsJsonArray("likeUserIds").size());
    }

    @Test
    public void questionAuthorPicksBestAnswer() throws Exception {
        RecyclerView list = showComments("Who has notes?");
        View choose = list.getChildAt(1).findViewById(R.id.choose_best_answer);
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();
        final JsonObject post = TopicData.find(state, "freshes", "freshId", "f3");
        assertTrue(AppRunner.waitFor(() -> post.has("setBestQuestion"), 15000));
        assertEquals(5, TopicData.find(state, "freshComments", "id", "c1").get("rewardCoin").getAsInt());
    }

    @Test
    public void longPressOwnCommentDeletesIt() throws Exception {
        final RecyclerView list = showComments("Library open late");
        list.getChildAt(1).findViewById(R.id.comment_item_ll).performLongClick();
        ViewGroup menu = (ViewGroup) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, 5000));
        assertEquals(null, TopicData.find(state, "freshComments", "id", "c2"));
    }

    @Test
    public void countsAbbreviateThousandsAndTenThousands() {
        assertEquals("999", CountFormatter.formatCount(999));
        assertEquals("1.50k", CountFormatter.formatCount(1500));
        assertEquals("1.20w", CountFormatter.formatCount(12000));
    }
}
