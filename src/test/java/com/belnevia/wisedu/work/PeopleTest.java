/*
 * Covers people-related screens backed by a local BackendServer seeded from WorkApp.data(): the
 * class member list with its search, a media or teacher home page with blacklist and message
 * actions, and the message tab's conversation list. A home page is always reached through
 * ArticleNavigator.openUserHome, then AppRunner.follow picks up the activity it started. The
 * seeded JSON is also read back after actions to check what the backend stored. The conversation
 * list draws on two sources, RongIM's conversations and a cached list in SPCacheUtil under a
 * per-user key, and the @Before hook empties RongIM so no test sees another's chats.
 */
package com.belnevia.wisedu.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.ui.myclass.MyClassFragment;
import com.belnevia.wisedu.plus.ui.rongcloud.rongconlist.RongConListFragment;
import com.belnevia.wisedu.plus.ui.teacher.homepage.HomePageMediaFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;
import unnamed.ArticleNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab's conversations, my class with its search, and a media or teacher home page. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Assigned by every test; stop() calls server.stop() without a null check.
     */
    private BackendServer server;

    @Before
    public void forgetConversations() {
        // RongIM's conversations persist outside each activity, so those left by an earlier test,
        // such as messageTabListsChatsAndRefreshesOnEvent's chat with u-t, are removed before each
        // test.
        for (Conversation c : RongIM.getInstance().getConversationList()) {
            RongIM.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private static boolean shows(Activity activity, String text) {
        return WorkApp.find(activity.getWindow().getDecorView(), text) != null;
    }

    private Activity openClass() throws Exception {
        server = WorkApp.start(WorkApp.data(), "s1");
        // The class id "c1" is passed as an extra; MyClassFragment reads it to pick the class that
        // gets listed.
        Activity page = AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), MyClassFragment.class)
                .putExtra(MyClassFragment.CLASS_ID, "c1"));
        // Waiting for one member row means the list has loaded before callers make their own
        // checks.
        assertTrue(AppRunner.waitFor(() -> shows(page, "Zhao Ming（Ming）"), 10000));
        return page;
    }

    private Activity openUserHome(Activity from, String userId, String role) throws Exception {
        ArticleNavigator.openUserHome(from, userId, role);
        // follow is given the activity that made the start call and returns the activity that this
        // call started.
        Activity home = AppRunner.follow(from, 10000);
        // Both roles, MEDIA and TEACHER, open a ContainerActivity whose first fragment is
        // HomePageMediaFragment.
        assertTrue(((ContainerActivity) home).getSupportFragmentManager().getFragments().get(0) instanceof HomePageMediaFragment);
        return home;
    }

    @Test
    public void classListedSearchedAndMemberOpened() throws Exception {
        Activity page = openClass();
        assertTrue(shows(page, "CS 2023-1") && shows(page, "Lin Xiaoyu（Xiaoyu）") && shows(page, "Wang Laoshi"));

        EditText search = (EditText) page.findViewById(R.id.et_search);
        // This digit string matches Lin Xiaoyu but not Wang Laoshi in the seeded data, so the
        // search also looks at fields other than the displayed name.
        search.setText("2023000");
        assertTrue(AppRunner.waitFor(() -> shows(page, "Lin Xiaoyu（Xiaoyu）") && !shows(page, "Wang Laoshi"), 10000));
        search.setText("Ming");
        assertTrue(AppRunner.waitFor(() -> !shows(page, "Lin Xiaoyu（Xiaoyu）") && shows(page, "Zhao Ming（Ming）"), 10000));
        // The close button clears the search, and the full member list comes back.
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(AppRunner.waitFor(() -> shows(page, "Wang Laoshi") && shows(page, "Lin Xiaoyu（Xiaoyu）"), 10000));

        // row returns the whole row that holds this text; clicking it opens the member's home
        // page.
        WorkApp.row(page.getWindow().getDecorView(), "Wang Laoshi").performClick();
        Activity home = AppRunner.follow(page, 10000);
        assertTrue(AppRunner.waitFor(() -> shows(home, "Office hours Tuesday"), 10000));
        // A teacher reached from the class list gets the same home page, including the 加入黑名单
        // action.
        assertTrue(shows(home, "Wang Laoshi") && shows(home, "加入黑名单"));
    }

    @Test
    public void emptySearchListsNobody() throws Exception {
        Activity page = openClass();
        ((EditText) page.findViewById(R.id.et_search)).setText("zzz");
        // With no match the list shows the 暂无成员 empty state instead of any member.
        assertTrue(AppRunner.waitFor(() -> shows(page, "暂无成员") && !shows(page, "Zhao Ming（Ming）"), 10000));
    }

    @Test
    public void mediaHomeBlacklistsAndMessages() throws Exception {
        JsonObject state = WorkApp.data();
        server = WorkApp.start(state, "s1");
        Activity from = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity home = openUserHome(from, "m1", "MEDIA");
        assertTrue(AppRunner.waitFor(() -> shows(home, "News at noon"), 10000));

        // The click is retried until a dialog exists, because the button does not react until the
        // home page has loaded the user; performClick returns true only when a click listener is
        // set.
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.tv_add_black_list).performClick()
                && ShadowDialog.getLatestDialog() != null, 10000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm text carries the blocked user's display name, Campus Radio for m1.
        assertTrue(WorkApp.texts(dialog).contains("确定将Campus Radio加入黑名单？"));
        WorkApp.find(dialog, "确定").performClick();
        assertTrue(AppRunner.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // JsonParser accepts the unquoted keys and values here. The backend appended
        // {userId:s1,blockedId:m1} to the seeded blacklists, which it started with no entries.
        assertEquals(new JsonParser().parse("{userId:s1,blockedId:m1}"), state.getAsJsonArray("blacklists").get(0));
        home.findViewById(R.id.tv_add_black_list).performClick();
        // The second tap finds m1 already blocked, so it only shows a warning toast and the list
        // keeps one entry.
        assertTrue(AppRunner.waitFor(() -> "⚠ 已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, state.getAsJsonArray("blacklists").size());

        home.findViewById(R.id.ll_send_msg).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        // The started intent is resolved through the package manager, which works even if it names
        // no component, to check that it leads to ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The conversation screen shows the media user's name taken from the intent.
        assertTrue(shows(conversation, "Campus Radio"));
    }

    @Test
    public void blacklistingAListedUserOnlyTellsSo() throws Exception {
        JsonObject state = WorkApp.data();
        // u-t is blacklisted before the screen opens, so the first tap already meets the "already
        // blocked" case.
        state.getAsJsonArray("blacklists").add(new JsonParser().parse("{userId:s1,blockedId:u-t}"));
        server = WorkApp.start(state, "s1");
        Activity from = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity home = openUserHome(from, "u-t", "TEACHER");
        assertTrue(AppRunner.waitFor(() -> shows(home, "Office hours Tuesday"), 10000));
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.tv_add_black_list).performClick()
                && "⚠ 已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No confirm dialog opens for a user who is already listed.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, state.getAsJsonArray("blacklists").size());
    }

    @Test
    public void ownHomeHasNoBlacklistOrMessage() throws Exception {
        // Signed in as u-t, the same user whose home page is then opened.
        server = WorkApp.start(WorkApp.data(), "u-t");
        Activity from = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity home = openUserHome(from, "u-t", "TEACHER");
        assertTrue(AppRunner.waitFor(() -> shows(home, "Wang Laoshi"), 10000));
        // The own home page hides both the blacklist action and the message action.
        assertFalse(home.findViewById(R.id.tv_add_black_list).isShown());
        assertFalse(home.findViewById(R.id.ll_send_msg).isShown());
    }

    @Test
    public void messageTabListsChatsAndRefreshesOnEvent() throws Exception {
        server = WorkApp.start(WorkApp.data(), "s1");
        // Seeds the cached conversation list for user s1: a JSON array of [targetId, name] pairs.
        SPCacheUtil.putString("app_msg_conversations_s1", "[[\"s2\",\"Zhao Ming\"]]");
        Activity home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.tab_message).performClick();
        // The search hint names the school, North Lake University.
        assertTrue(AppRunner.waitFor(() -> shows(home, "Zhao Ming") && shows(home, "搜索North Lake University的老师、同学"), 10000));
        assertTrue(shows(home, "通讯录"));

        RongIM.getInstance().startConversation(home, Conversation.ConversationType.PRIVATE, "u-t", "Wang Laoshi");
        // Starting a conversation does not by itself update the shown list; it changes only after
        // the refresh event is posted.
        assertFalse(shows(home, "Wang Laoshi"));
        RongConListFragment.postRefreshCustomConListEvent();
        assertTrue(AppRunner.waitFor(() -> shows(home, "Wang Laoshi"), 10000));
    }

    @Test
    public void blacklistedChatLeavesTheList() throws Exception {
        JsonObject state = WorkApp.data();
        // m1 is blacklisted for s1 before the screen opens, while the cache below still lists a
        // chat with m1.
        state.getAsJsonArray("blacklists").add(new JsonParser().parse("{userId:s1,blockedId:m1}"));
        server = WorkApp.start(state, "s1");
        SPCacheUtil.putString("app_msg_conversations_s1", "[[\"m1\",\"Campus Radio\"],[\"s2\",\"Zhao Ming\"]]");
        Activity home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.tab_message).performClick();
        assertTrue(AppRunner.waitFor(() -> shows(home, "Zhao Ming") && !shows(home, "Campus Radio"), 10000));
        // The blocked chat is also dropped from the cached list, which keeps only the s2 pair.
        assertEquals("[[\"s2\",\"Zhao Ming\"]]", SPCacheUtil.getString("app_msg_conversations_s1", ""));
    }
}
