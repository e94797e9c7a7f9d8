/*
 * Drives the circle's list screens end to end against a local backend that serves, and changes,
 * one JSON state per test. Each test builds the state, starts the server on AppRunner's port,
 * signs a user in and opens a screen through Circle. It then taps, drags and waits on texts,
 * checking both what the screen shows and what the server recorded in the state. Posts added with
 * addPost before a load, or under the state's lock while the server runs, show up on the next
 * load. Tear-down closes the screens before it stops the server.
 */
package com.belnevia.wisedu.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.user.activity.FreshDetailActivity;
import com.belnevia.wisedu.user.activity.ReplyActivity;
import com.belnevia.wisedu.user.classmate.ClassmateCircleActivity;
import com.belnevia.wisedu.user.classmate.ClassmateCircleFragment;
import com.google.gson.JsonObject;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle screens, the feed and its headers, publish progress, a notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h9000dp")
public class CircleFeedTest {

    private BackendServer server;
    /**
     * The state the server reads and writes while the test runs; tests add to it and check it.
     */
    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        // A new state each test, with today's post times, so changes made by one test never reach
        // the next.
        state = Circle.state();
        server = BackendServer.start(state, AppRunner.port());
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the server stops, so none is left running into the next
        // test.
        Circle.closeAll();
        server.stop();
    }

    /**
     * Opens the circle activity directly, without Home, and returns only once the data's first
     * post is on screen, so callers can read the first page at once.
     */
    private Activity circle() throws Exception {
        Circle.signIn(state, "u1");
        Activity a = Circle.open(new Intent(RuntimeEnvironment.getApplication(), ClassmateCircleActivity.class));
        Circle.await(a.getWindow().getDecorView(), "Library open late");
        return a;
    }

    private static RecyclerView list(Activity a) {
        return Circle.list(a);
    }

    /**
     * Appends a post straight to the state; the tests expect posts of tenant t100 in u1's school
     * circle. The time decides its place: the data's posts are timed today, so about a million
     * milliseconds sorts after them, and a day ahead sorts first.
     */
    private void addPost(String id, String userId, String content, long time) {
        JsonObject p = new JsonObject();
        p.addProperty("freshId", id);
        p.addProperty("tenantId", "t100");
        p.addProperty("userId", userId);
        p.addProperty("content", content);
        p.addProperty("timeValue", time);
        state.getAsJsonArray("freshes").add(p);
    }

    /** Home's menu link opens the circle activity with the school's posts newest first; a tap opens the post. */
    @Test
    public void circleShowsSchoolPostsAndOpensOne() throws Exception {
        // Home's menu item starts the circle activity; menu() opens both screens in turn.
        Activity a = Circle.menu(Circle.home(state), "同窗圈");
        Circle.await(a.getWindow().getDecorView(), "Library open late");
        List<String> texts = Circle.texts(a.getWindow().getDecorView());
        // The first text on screen is the circle's title.
        assertEquals("Lake Circle", texts.get(0));
        // Newest first: state() times each data entry a minute before the entry above it.
        assertTrue(texts.indexOf("Library open late") < texts.indexOf("Lost a key"));
        assertFalse(texts.contains("Hello from another school"));
        // The row is the list's direct child holding the text; its click starts the detail with
        // the post's id, f3.
        Circle.row(list(a), "Lost a key").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FreshDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f3", next.getStringExtra(FreshDetailActivity.EXTRA_FRESH_ID));
    }

    /** The circle tab offers school and nationwide posts, and the media entry opens the school's media. */
    @Test
    public void circleTabShowsNationwideAndMedia() throws Exception {
        Circle.signIn(state, "u1");
        // The fragment hosted in the generic container, as the circle tab shows it.
        Activity a = Circle.open(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), ClassmateCircleFragment.class));
        View root = a.getWindow().getDecorView();
        Circle.await(root, "Library open late");
        // The 全国 tab switches to nationwide posts, which include another school's.
        Circle.click(root, "全国");
        Circle.await(root, "Hello from another school");
        a.findViewById(R.id.img_media).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The started media screen is opened here so its content can load.
        Activity media = Circle.open(next);
        Circle.await(media.getWindow().getDecorView(), "Campus News");
    }

    /** Pull to refresh shows a post made meanwhile; a drag up at the end loads the next page. */
    @Test
    public void feedRefreshesAndPages() throws Exception {
        // Twenty posts by u3, timed 999999 down to 999980 ms, all older than the data's posts of
        // today, so they fill the list's end as Old post 1 to 20.
        for (int i = 1; i <= 20; i++) {
            addPost("old" + i, "u3", "Old post " + i, 1000000L - i);
        }
        Activity a = circle();
        View root = a.getWindow().getDecorView();
        Circle.await(root, "Old post 15");
        // The first page stops between Old post 15 and 16, so the drag up further on must bring
        // the rest.
        assertTrue(Circle.findText(root, "Old post 16") == null);
        // Timed a day ahead, the new post is the newest and shows at the top after the refresh.
        addPost("new1", "u2", "Just posted", System.currentTimeMillis() + 86400000L);
        // A downward drag of 600 pixels on the refresh layout pulls to refresh.
        Circle.drag(a.findViewById(R.id.refresh), 600);
        Circle.await(root, "Just posted");
        // An upward drag loads the next page, which holds the rest down to Old post 20.
        Circle.drag(a.findViewById(R.id.refresh), -600);
        Circle.await(root, "Old post 20");
    }

    /** A school that keeps its circle in: an unverified user sees 3 posts and the switch tip. */
    @Test
    public void unverifiedUserSeesThreePosts() throws Exception {
        // Stored before the screen opens, so the circle reads the user as unverified.
        SPCacheUtil.putString("authStatus", "notAuth");
        Activity a = circle();
        View root = a.getWindow().getDecorView();
        assertTrue(a.findViewById(R.id.switch_identify).isShown());
        // The test takes the absence of Exam rooms posted as the sign that the list was cut.
        assertTrue(Circle.findText(root, "Exam rooms posted") == null);
        // Closing the tip hides the switch prompt.
        a.findViewById(R.id.close_tip).performClick();
        assertFalse(a.findViewById(R.id.switch_identify).isShown());
    }

    /** Today's red list shows the ranked users; a user opens their home page, "more" the list. */
    @Test
    public void redListOpensUserHomeAndList() throws Exception {
        Activity a = circle();
        RecyclerView red = a.findViewById(R.id.red_list_recycler);
        // The red list's ranking puts Zhao before Lin.
        assertTrue(Circle.texts(red).indexOf("Zhao") < Circle.texts(red).indexOf("Lin"));
        Circle.row(red, "Zhao").performClick();
        // Zhao is u2; the row opens the web user home page for that id, with the student role.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("h5/user/home?userId=u2&userRole=STUDENT"));
        // The left rank entry opens today's list (yesterday=NO).
        a.findViewById(R.id.rl_today_rank_left).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("h5/circle/red-list?yesterday=NO"));
    }

    /** The topic header and the unread-reply banner, each opening its page. */
    @Test
    public void topicHeaderAndReplyBanner() throws Exception {
        Activity a = circle();
        View root = a.getWindow().getDecorView();
        Circle.await(root, "#Exam week#");
        // 更多话题 starts the container that holds the topic list.
        Circle.click(root, "更多话题");
        assertEquals(ContainerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The banner counts the unread replies, one in the data, and passes that count on.
        Circle.click(root, "1条新消息");
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(1, reply.getIntExtra("reply_new_num", 0));
    }

    /**
     * Taps the publish button, opens the publish screen and sends the text without waiting, so
     * callers check what the circle shows while and after it sends.
     */
    private void publish(Activity circle, String text) throws Exception {
        circle.findViewById(R.id.release_circle).performClick();
        Activity page = Circle.open(shadowOf(circle).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.publish_content)).setText(text);
        page.findViewById(R.id.publish_send).performClick();
    }

    /** A post being published shows as sending, then as the server's post; a refused one can be dropped. */
    @Test
    public void publishProgress() throws Exception {
        Activity a = circle();
        View root = a.getWindow().getDecorView();
        publish(a, "Study group tonight");
        // The post shows in the list at once, before the server answers.
        Circle.await(root, "Study group tonight");
        final View posted = Circle.row(list(a), "Study group tonight");
        // The action row only shows once the sending post is replaced by the server's.
        AppRunner.waitFor(() -> posted.findViewById(R.id.outer_do_ll).isShown(), 5000);
        assertTrue(posted.findViewById(R.id.outer_do_ll).isShown());
        // The server stored it under the signed-in user.
        assertEquals("u1", Circle.find(state, "freshes", "content", "Study group tonight").get("userId").getAsString());
        // The server refuses this text, so the row shows as failed with a delete prompt.
        publish(a, "buy forbiddenword");
        Circle.click(root, "发送失败，点击删除");
        AppRunner.waitFor(() -> Circle.findText(root, "buy forbiddenword") == null, 3000);
        assertTrue(Circle.findText(root, "buy forbiddenword") == null);
        // A refused post never reaches the state.
        assertTrue(Circle.find(state, "freshes", "content", "buy forbiddenword") == null);
    }

    /**
     * A post deleted in its detail leaves the list; 同学圈 tapped again refreshes the posts, the
     * school's circle settings (red list off) and the unread replies.
     */
    @Test
    public void syncEvents() throws Exception {
        // Home with the circle tab open, so the circle's list lives inside Home.
        Activity home = Circle.home(state);
        Circle.row(list(home), "My own post").performClick();
        Activity detail = Circle.next(home);
        Circle.await(detail.getWindow().getDecorView(), "My own post");
        // The detail's more button opens the sheet; 删除 there deletes f2, and Home's list drops it
        // without a reload.
        detail.findViewById(R.id.relative_class_mate_more).performClick();
        Circle.click(Circle.dialog(), "删除");
        AppRunner.waitFor(() -> Circle.findText(list(home), "My own post") == null, 5000);
        assertTrue(Circle.findText(list(home), "My own post") == null);
        assertTrue(Circle.find(state, "freshes", "freshId", "f2") == null);

        // Under the state's lock, as the server's handlers change it from their own threads;
        // copying the LIKE reply makes the unread count two.
        synchronized (state) {
            addPost("new1", "u2", "Just posted", System.currentTimeMillis() + 86400000L);
            state.getAsJsonArray("circleReplies").add(Circle.find(state, "circleReplies", "type", "LIKE").deepCopy());
        }
        // Tapping the circle tab again reloads the posts, the unread replies and the school's
        // settings.
        home.findViewById(R.id.tab_circle).performClick();
        Circle.await(list(home), "Just posted");
        Circle.await(list(home), "2条新消息");
        // The red list is a header inside the post list, so it is looked up there.
        assertTrue(list(home).findViewById(R.id.red_list_recycler) != null);
        synchronized (state) {
            // Turning the school's hot list off makes the next reload drop the red list header.
            state.getAsJsonArray("tenants").get(0).getAsJsonObject().addProperty("isShowHotList", "NO");
        }
        home.findViewById(R.id.tab_circle).performClick();
        AppRunner.waitFor(() -> list(home).findViewById(R.id.red_list_recycler) == null, 5000);
        assertTrue(list(home).findViewById(R.id.red_list_recycler) == null);
    }

    /** A circle notice among the replies opens its title and the body the server holds. */
    @Test
    public void noticeDetail() throws Exception {
        Activity a = circle();
        // The banner opens the replies screen, where the notice is listed with its 公告 prefix.
        Circle.click(a.getWindow().getDecorView(), "1条新消息");
        Activity replies = Circle.next(a);
        Circle.click(replies.getWindow().getDecorView(), "公告：Circle rules");
        // The notice detail shows its title and the body the server holds.
        View root = Circle.next(replies).getWindow().getDecorView();
        Circle.await(root, "Circle rules");
        Circle.await(root, "Be kind. No ads.");
    }
}
