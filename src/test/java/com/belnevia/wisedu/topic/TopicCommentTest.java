package com.belnevia.wisedu.topic;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.api.UserApi;
import com.belnevia.wisedu.user.listener.OnReplyCommentListener;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.CountFormatter;
import unnamed.FreshCommentItemDelegate;
import unnamed.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F11 comment rows under a topic's question, F12 counts. */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentTest {

    private BackendServer server;
    private JsonObject state;
    private final List<Comment> deleted = new ArrayList<>();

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

    /** The comments of the topic post freshId, as the app's comment list shows them. */
    private RecyclerView showComments(String freshId) {
        FreshItem post = null;
        for (FreshItem f : RequestManager.getInstance().create(UserApi.class).getFreshTalkList("talk1", 0, 20).blockingFirst().data) {
            if (f.freshId.equals(freshId)) {
                post = f;
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreshCommentItemDelegate rows = new FreshCommentItemDelegate(activity, new OnReplyCommentListener() {
            @Override
            public void onReply(Comment comment) {
            }

            @Override
            public void onDel(Comment comment) {
                deleted.add(comment);
            }
        }, false);
        rows.setFreshItem(post);
        rows.setTalkUserId("u2");
        MultiItemTypeAdapter<Comment> adapter = new MultiItemTypeAdapter<>(activity, post.comments);
        adapter.addItemViewDelegate(rows);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void commentRowShowsNameContentAndAuthorBadge() throws Exception {
        RecyclerView list = showComments("f3");
        View row = list.getChildAt(0);
        assertEquals("Ming", ((TextView) row.findViewById(R.id.fresh_detail_comment_name)).getText().toString());
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(row, texts);
        assertTrue(texts.toString(), texts.contains("I do"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fresh_detail_circle_author).getVisibility());
    }

    @Test
    public void likeACommentOnceEvenWhenTappedTwice() throws Exception {
        RecyclerView list = showComments("f3");
        final TextView like = list.getChildAt(0).findViewById(R.id.praise_tv_best_answer);
        assertEquals("赞  0", like.getText().toString());
        like.performClick();
        like.performClick();
        assertEquals(like.getContext().getString(R.string.reward_frequent), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.waitFor(() -> "已赞  1".equals(like.getText().toString()), 15000));
        assertEquals(1, TopicData.find(state, "freshComments", "id", "c1").getAsJsonArray("likeUserIds").size());
    }

    @Test
    public void questionAuthorPicksBestAnswer() throws Exception {
        RecyclerView list = showComments("f3");
        View choose = list.getChildAt(0).findViewById(R.id.choose_best_answer);
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();
        final JsonObject post = TopicData.find(state, "freshes", "freshId", "f3");
        assertTrue(AppRunner.waitFor(() -> post.has("setBestQuestion"), 15000));
        assertEquals(5, TopicData.find(state, "freshComments", "id", "c1").get("rewardCoin").getAsInt());
    }

    @Test
    public void longPressOwnCommentOffersDelete() throws Exception {
        RecyclerView list = showComments("f1");
        list.getChildAt(0).findViewById(R.id.comment_item_ll).performLongClick();
        ViewGroup menu = (ViewGroup) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        assertEquals("c2", deleted.get(0).id);
    }

    @Test
    public void countsAbbreviateThousandsAndTenThousands() {
        assertEquals("999", CountFormatter.formatCount(999));
        assertEquals("1.50k", CountFormatter.formatCount(1500));
        assertEquals("1.20w", CountFormatter.formatCount(12000));
    }
}
