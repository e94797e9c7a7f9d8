/*
 * Robolectric tests of the topic list screen: its followed section, the ranked list, paging,
 * picking a topic for a post, and topic applications with their status pages. A final test covers
 * the hot topic cell in the classmate circle, which is gated by a real-name check. Every test runs
 * against a BackendServer fed freshly loaded topics.json state and signed in as u1. Tests set up
 * state before opening screens and read it afterwards. openList opens the list the way the app's
 * link handler does, next takes the intent an activity last started, and ranked returns the ranked
 * RecyclerView.
 */
package com.belnevia.wisedu.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.user.classmate.ClassmateCircleActivity;
import com.belnevia.wisedu.user.classmate.topic.CreateTopicActivity;
import com.belnevia.wisedu.user.classmate.topic.CreateTopicStausActivity;
import com.belnevia.wisedu.user.classmate.topic.detail.TopicDetailFragment;
import com.belnevia.wisedu.user.classmate.topic.follow.TopicFragment;
import com.google.gson.JsonObject;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import unnamed.H5LinkHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic list screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class TopicListTest {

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

    private Activity openList(String talkId, boolean isSelect) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The talk id and select flag passed here reach the screen through the intent; the
        // moreTopics test shows them passed on again.
        H5LinkHandler.openMoreTopics(host, talkId, isSelect, false);
        return TopicData.open(shadowOf(host).getNextStartedActivity());
    }

    private static Intent next(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so a second call
        // gives null unless something else was started.
        return shadowOf(from).getNextStartedActivity();
    }

    private static RecyclerView ranked(Activity list) {
        return list.findViewById(R.id.rv_list);
    }

    @Test
    public void listShowsFollowedAndRankedTopicsAndOpensOne() throws Exception {
        Activity list = openList("", false);
        assertTrue(TopicData.waitText(list, "Campus sports"));
        List<String> texts = AppRunner.texts(list);
        // followed: talk1 only; ranked: hottest first (talk1 has more followers and posts)
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_follow_talk)).getAdapter().getItemCount());
        // "Campus sports" comes right after the last "Exam week" text, so talk2's ranked row
        // directly follows talk1's.
        assertEquals(texts.lastIndexOf("Exam week") + 1, texts.indexOf("Campus sports"));
        // Child 1 of the ranked list is talk2, the second-ranked topic.
        ranked(list).getChildAt(1).performClick();
        Intent detail = next(list);
        assertEquals(TopicDetailFragment.class.getName(), detail.getStringExtra("container_fragment_class"));
        assertEquals("talk2", detail.getStringExtra(TopicDetailFragment.TOPIC_ID));
    }

    @Test
    public void loadMoreAppendsNextTopicsAndEnds() throws Exception {
        // Adds 23 topics to tenant t100, for 25 in total with the two from the data file.
        for (int i = 0; i < 23; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("wid", "x" + i);
            t.addProperty("tenantId", "t100");
            t.addProperty("name", "Extra " + i);
            state.getAsJsonArray("talks").add(t);
        }
        final Activity list = openList("", false);
        // The first page holds 20 topics: the two data-file topics plus Extra 0 to Extra 17, so
        // "Extra 17" is the last one shown.
        assertTrue(TopicData.waitText(list, "Extra 17"));
        assertEquals(20, ranked(list).getAdapter().getItemCount());
        // Pulls up past the end; the next page adds the last 5 topics (up to Extra 22) and a
        // no-more footer, giving 20 + 5 + 1 = 26.
        TopicData.dragUp(list.findViewById(R.id.refresh));
        assertTrue(TopicData.waitText(list, "Extra 22"));
        // 25 topics, then the no-more footer
        assertEquals(26, ranked(list).getAdapter().getItemCount());
    }

    @Test
    public void moreTopicsOpensTheFullList() throws Exception {
        // Opened in select mode with talk9; the "more" button must pass both values on to the full
        // list.
        Activity list = openList("talk9", true);
        assertTrue(TopicData.waitText(list, "Campus sports"));
        list.findViewById(R.id.talk_more_txt).performClick();
        Intent more = next(list);
        assertEquals(TopicFragment.class.getName(), more.getStringExtra("container_fragment_class"));
        assertEquals("talk9", more.getStringExtra(TopicFragment.TALK_ID));
        assertTrue(more.getBooleanExtra(TopicFragment.IS_SELECT, false));
    }

    /** The publish page picks its topic in the topic list: one already chosen is refused, another goes into the post. */
    @Test
    public void publishPagePicksATopic() throws Exception {
        // The publish page is reached from talk1's detail, so talk1 is already its chosen topic.
        Activity detail = TopicDetailTest.openDetail("talk1");
        assertTrue(TopicData.waitText(detail, "#Exam week#"));
        detail.findViewById(R.id.release_circle).performClick();
        Activity publish = AppRunner.start(next(detail));
        publish.findViewById(R.id.publish_talk).performClick();
        Activity list = TopicData.open(next(publish));
        assertTrue(TopicData.waitText(list, "Campus sports"));
        // Child 0 is talk1, the topic already chosen, so the tap only shows a warning toast and
        // the list stays open.
        ranked(list).getChildAt(0).performClick();
        assertTrue(AppRunner.waitFor(() -> "⚠ 话题已选择".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertFalse(list.isFinishing());
        // Child 1 is talk2: picking it closes the list and puts "#Campus sports#" on the publish
        // page.
        ranked(list).getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        assertTrue(AppRunner.texts(publish).contains("#Campus sports#"));
        ((EditText) publish.findViewById(R.id.publish_content)).setText("Match on Friday");
        publish.findViewById(R.id.publish_send).performClick();
        // Waits until the server has recorded the post, then checks that it went into talk2.
        assertTrue(AppRunner.waitFor(() -> TopicData.find(state, "freshes", "content", "Match on Friday") != null, 5000));
        assertEquals("talk2", TopicData.find(state, "freshes", "content", "Match on Friday").get("talkId").getAsString());
    }

    @Test
    public void createTopicSubmitsAnApplication() throws Exception {
        Activity list = openList("", false);
        assertTrue(TopicData.waitText(list, "Campus sports"));
        list.findViewById(R.id.title_bar_right_action).performClick();
        Intent create = next(list);
        assertEquals(CreateTopicActivity.class.getName(), create.getComponent().getClassName());
        Activity page = AppRunner.start(create);
        ((EditText) page.findViewById(R.id.create_topic_name)).setText(" Night market ");
        ((EditText) page.findViewById(R.id.create_topic_descr)).setText("Food stalls");
        page.findViewById(R.id.create_topic_submit).performClick();
        // AppRunner.follow returns the activity the submit leads to, which must be the status
        // page.
        Activity status = AppRunner.follow(page, 5000);
        assertEquals(CreateTopicStausActivity.class, status.getClass());
        assertTrue(AppRunner.texts(status).contains("话题申请审核中，请耐心等待"));
        JsonObject applied = state.getAsJsonArray("talkApplications").get(0).getAsJsonObject();
        assertEquals("Night market", applied.get("name").getAsString());
        assertEquals("APPLY", applied.get("applyStatus").getAsString());
        assertEquals("u1", applied.get("userId").getAsString());
    }

    @Test
    public void eachApplicationStatusOpensItsStatusPage() throws Exception {
        // Each pair is an application status and the applyStatus extra the status page should get;
        // CLOSED still opens the status page, but with no applyStatus.
        String[][] cases = {{"APPLY", "wait"}, {"ALTERNATIVE", "wait"}, {"PASS", "pass"}, {"REJECT", "reject"}, {"CLOSED", null}};
        JsonObject application = new JsonObject();
        application.addProperty("userId", "u1");
        application.addProperty("crossTalkId", "talk7");
        application.addProperty("rejectReason", "Duplicate");
        // The same object stays in the state's array, so changing applyStatus at the top of each
        // pass changes what the server returns when the next list opens.
        state.getAsJsonArray("talkApplications").add(application);
        for (String[] c : cases) {
            application.addProperty("applyStatus", c[0]);
            final Activity list = openList("", false);
            assertTrue(TopicData.waitText(list, "Campus sports"));
            // the button reads the status the page asked for when it opened
            Object page = ((ContainerActivity) list).getSupportFragmentManager().getFragments().get(0);
            AppRunner.waitFor(() -> ReflectionHelpers.getField(page, "applyStatusBean") != null, 5000);
            list.findViewById(R.id.title_bar_right_action).performClick();
            Intent status = next(list);
            // c[0] is the assert message, so a failure names the status that broke.
            assertEquals(c[0], CreateTopicStausActivity.class.getName(), status.getComponent().getClassName());
            assertEquals(c[0], c[1], status.getStringExtra("applyStatus"));
            // talkId is passed only for a passed application, and rejectReason only for a rejected
            // one.
            assertEquals(c[0], "pass".equals(c[1]) ? "talk7" : null, status.getStringExtra("talkId"));
            assertEquals(c[0], "reject".equals(c[1]) ? "Duplicate" : null, status.getStringExtra("rejectReason"));
        }
    }

    @Test
    public void followInDetailUpdatesFollowedSection() throws Exception {
        // talk2 is marked as created by u3, so it isn't the signed-in u1's own topic when u1
        // follows it.
        TopicData.find(state, "talks", "wid", "talk2").addProperty("createUserId", "u3");
        Activity list = openList("", false);
        assertTrue(TopicData.waitText(list, "Campus sports"));
        ranked(list).getChildAt(1).performClick();
        ActivityController<ContainerActivity> detail = Robolectric.buildActivity(ContainerActivity.class, next(list)).setup();
        assertTrue(TopicData.waitText(detail.get(), "关注"));
        detail.get().findViewById(R.id.topic_focus).performClick();
        assertTrue(TopicData.waitText(detail.get(), "已关注"));
        // The detail is destroyed without the list being reopened, so the followed section must
        // update by itself to 2 items.
        detail.pause().stop().destroy();
        final RecyclerView followed = list.findViewById(R.id.recycler_follow_talk);
        assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followed.getAdapter().getItemCount() == 2;
            }
        }, 15000));
        assertTrue(TopicData.has(TopicData.find(state, "talks", "wid", "talk2").getAsJsonArray("followUserIds"), "u1"));
    }

    @Test
    public void rankedRowsShowMedalsThenNumbersAndFollowedRowMarksOwnTopic() throws Exception {
        // u1 now follows talk2 too, so the followed section shows talk1 and talk2.
        TopicData.find(state, "talks", "wid", "talk2").getAsJsonArray("followUserIds").add("u1");
        // Two extra topics make four ranked rows.
        for (int i = 0; i < 2; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("wid", "x" + i);
            t.addProperty("tenantId", "t100");
            t.addProperty("name", "Extra " + i);
            state.getAsJsonArray("talks").add(t);
        }
        Activity list = openList("", false);
        assertTrue(TopicData.waitText(list, "Extra 1"));
        RecyclerView rows = ranked(list);
        // The third row (index 2) has a medal image set as its background.
        assertTrue(rows.getChildAt(2).findViewById(R.id.rank_img).getBackground() != null);
        // The fourth row (index 3) shows the number 4 instead of a medal.
        assertEquals("4", ((TextView) rows.getChildAt(3).findViewById(R.id.rank_num)).getText().toString());
        RecyclerView followed = list.findViewById(R.id.recycler_follow_talk);
        // talk1 was made by u2, talk2 by the signed-in u1
        assertEquals(View.GONE, followed.getChildAt(0).findViewById(R.id.create_mark_label).getVisibility());
        assertEquals(View.VISIBLE, followed.getChildAt(1).findViewById(R.id.create_mark_label).getVisibility());
    }

    @Test
    public void hotTopicCellOpensOnlyAfterRealNameCheck() throws Exception {
        // The real-name status is read from SPCacheUtil: "unauth" blocks the cell, "auth" lets it
        // open.
        SPCacheUtil.putString("authStatus", "unauth");
        Activity circle = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ClassmateCircleActivity.class));
        assertTrue(TopicData.waitText(circle, "#Campus sports#"));
        View cell = ((RecyclerView) circle.findViewById(R.id.recycler_topic)).getChildAt(0).findViewById(R.id.item_view);
        cell.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While unauthenticated the tap only shows a dialog and starts nothing, so next returns
        // null.
        assertEquals(null, next(circle));
        SPCacheUtil.putString("authStatus", "auth");
        cell.performClick();
        Intent detail = next(circle);
        // After the status changes to "auth", the same cell opens talk1's detail.
        assertEquals("talk1", detail.getStringExtra(TopicDetailFragment.TOPIC_ID));
    }
}
