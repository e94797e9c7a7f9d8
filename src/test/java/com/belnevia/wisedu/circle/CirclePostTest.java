/*
 * Checks the actions on a single post against a local backend that serves one JSON state per test:
 * from its card in the circle list, its detail screen, its action sheet and its comment popups.
 * Every test signs u1, shown as Lin, in and opens the circle, Home or favourites through Circle.
 * It then taps or long-presses and waits both for the screen and for the server's change to the
 * state, such as a like list, a report or a removed comment. setUp turns the school's red list off
 * for all of them.
 */
package com.belnevia.wisedu.circle;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.user.activity.FreshDetailActivity;
import com.belnevia.wisedu.user.classmate.ClassmateCircleActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post action sheet, the post card and detail's like, reward and comments, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CirclePostTest {

    private BackendServer server;
    private JsonObject state;
    /**
     * The circle screen and its post list, set by openCircle or by a test that opens them itself;
     * the helpers below find rows in this list.
     */
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        state = Circle.state();
        // Each test here runs with the school's red list off.
        state.getAsJsonArray("tenants").get(0).getAsJsonObject().addProperty("isShowHotList", "NO");
        server = BackendServer.start(state, AppRunner.port());
    }

    @After
    public void tearDown() {
        Circle.closeAll();
        server.stop();
    }

    /**
     * Signs u1 in, opens the circle activity and waits for the first page.
     */
    private void openCircle() throws Exception {
        Circle.signIn(state, "u1");
        activity = Circle.open(new Intent(RuntimeEnvironment.getApplication(), ClassmateCircleActivity.class));
        list = activity.findViewById(R.id.rv_list);
        Circle.await(list, "Library open late");
    }

    /** Taps the view of the post's card. */
    private void tap(String post, int viewId) throws Exception {
        Circle.row(list, post).findViewById(viewId).performClick();
    }

    /**
     * Opens the post's action sheet from its more button and returns its texts in order, title and
     * cancel included.
     */
    private List<String> sheet(String post) throws Exception {
        tap(post, R.id.relative_class_mate_more);
        return Circle.texts(Circle.dialog());
    }

    private JsonObject fresh(String id) {
        return Circle.find(state, "freshes", "freshId", id);
    }

    /**
     * The post's id list under key, or a new empty array when the key is absent; that array is not
     * in the state, so adding to it stores nothing.
     */
    private JsonArray ids(String freshId, String key) {
        JsonObject fresh = fresh(freshId);
        return fresh.has(key) ? fresh.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * The text of the clipboard's first item, where the copy actions put it.
     */
    private String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** On one's own post the sheet offers delete; confirmed, the post goes from the server and the list. */
    @Test
    public void ownPostIsDeleted() throws Exception {
        openCircle();
        // On one's own post the sheet offers 删除 in place of 举报.
        assertEquals("[动态操作, 分享, 收藏, 复制动态文字, 删除, 取消]", sheet("My own post").toString());
        // The first 删除 is the sheet's item, the second the confirm dialog's, which is then the
        // latest dialog showing.
        Circle.click(Circle.dialog(), "删除");
        Circle.click(Circle.dialog(), "删除");
        AppRunner.waitFor(() -> Circle.findText(list, "My own post") == null, 5000);
        // Gone from the server's state and from the list.
        assertNull(fresh("f2"));
        assertNull(Circle.findText(list, "My own post"));
    }

    /** On another's post: collect, uncollect offered then, copy, share, report. */
    @Test
    public void othersPostIsCollectedCopiedSharedReported() throws Exception {
        openCircle();
        // On another's post the sheet offers 举报 in place of 删除.
        assertEquals("[动态操作, 分享, 收藏, 复制动态文字, 举报, 取消]", sheet("Library open late").toString());
        Circle.click(Circle.dialog(), "收藏");
        AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // f1 had no collectors before, so the list is u1 alone.
        assertEquals("[\"u1\"]", ids("f1", "collectUserIds").toString());
        // Once collected, the sheet offers 取消收藏.
        assertTrue(sheet("Library open late").contains("取消收藏"));
        Circle.click(Circle.dialog(), "复制动态文字");
        assertEquals("Library open late", clip());
        sheet("Library open late");
        Circle.click(Circle.dialog(), "分享");
        // Sharing starts the system chooser and reports a share task to the server.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // completedTasks only exists once the server records a task, so its presence is the sign
        // to read it.
        AppRunner.waitFor(() -> state.has("completedTasks"), 5000);
        assertEquals("SHARE", state.getAsJsonArray("completedTasks").get(0).getAsJsonObject().get("taskType").getAsString());
        sheet("Library open late");
        Circle.click(Circle.dialog(), "举报");
        // A report asks for a reason, here 广告, which the server stores on the post.
        Circle.click(Circle.dialog(), "广告");
        AppRunner.waitFor(() -> ids("f1", "reports").size() > 0, 5000);
        assertEquals("广告", ids("f1", "reports").get(0).getAsJsonObject().get("reason").getAsString());
        AppRunner.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 2000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** A post with no text offers nothing to copy. */
    @Test
    public void postWithoutTextHasNoCopy() throws Exception {
        openCircle();
        assertFalse(sheet("Campus News").contains("复制动态文字"));
    }

    /** A like reaches the server once though tapped twice; a reward is kept too. */
    @Test
    public void likeOnceAndReward() throws Exception {
        openCircle();
        // Both taps land before the looper runs, so the first like is still on its way.
        View praise = Circle.row(list, "Lost a key").findViewById(R.id.praise_ll);
        praise.performClick();
        praise.performClick();
        // The second tap is turned away with the too-frequent toast.
        assertEquals(activity.getString(R.string.reward_frequent), ShadowToast.getTextOfLatestToast());
        final TextView like = Circle.row(list, "Lost a key").findViewById(R.id.praise_tv);
        AppRunner.waitFor(() -> "已赞".equals(like.getText().toString()), 5000);
        // f3 was liked by u4; u1 is added once, after u4.
        assertEquals("[\"u4\",\"u1\"]", ids("f3", "likeUserIds").toString());
        // A reward tap on the same card stores u1 on the post and turns its label to 已赏.
        tap("Lost a key", R.id.reward_ll);
        AppRunner.waitFor(() -> ids("f3", "rewardUserIds").size() > 0, 5000);
        assertEquals("[\"u1\"]", ids("f3", "rewardUserIds").toString());
        final TextView reward = Circle.row(list, "Lost a key").findViewById(R.id.reward_tv);
        AppRunner.waitFor(() -> "已赏".equals(reward.getText().toString()), 5000);
    }

    /** The circle opened before the user's info is stored (signed in later); a like then lists the user. */
    @Test
    public void likeAfterSigningInWhileCircleIsOpen() throws Exception {
        Circle.signIn(state, "u1");
        // Empties the stored user info, as before sign-in, while the token stays set.
        SPCacheUtil.putString("login_userinfo", "");
        activity = Circle.open(new Intent(RuntimeEnvironment.getApplication(), ClassmateCircleActivity.class));
        list = activity.findViewById(R.id.rv_list);
        Circle.await(list, "Lost a key");
        // Signing in again stores the user info while the circle is open.
        Circle.signIn(state, "u1");
        tap("Lost a key", R.id.praise_ll);
        final TextView likes = Circle.row(list, "Lost a key").findViewById(R.id.like_list);
        // The new liker comes first in the card's like list, shown by name.
        assertTrue(AppRunner.waitFor(() -> likes.getText().toString().startsWith("Lin"), 5000));
    }

    /** Comment on a post through the comment page; the card shows it; a tap on another's comment replies. */
    @Test
    public void commentAndReply() throws Exception {
        openCircle();
        tap("Lost a key", R.id.comment_ll);
        // The comment button starts the comment page with the post's id and the plain comment
        // hint.
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals("f3", comment.getStringExtra("fresh_id"));
        assertEquals("发评论", comment.getStringExtra("hint"));
        Activity input = Circle.open(comment);
        final EditText text = input.findViewById(R.id.et_comment);
        // The text is set and sent only once the page shows its hint.
        AppRunner.waitFor(() -> "发评论".equals(String.valueOf(text.getHint())), 3000);
        text.setText("Check the office");
        input.findViewById(R.id.tv_comment_send).performClick();
        // The card shows the new comment as name: text, Lin being u1.
        Circle.await(list, "Lin: Check the office");
        assertEquals("Check the office", Circle.find(state, "freshComments", "freshId", "f3").get("content").getAsString());
        // Tapping another's comment starts the same page as a reply: fresh_id then carries the
        // comment's id, c1, and the hint names its author.
        Circle.click(list, "Wang: Thanks!");
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertTrue(reply.getBooleanExtra("isCommentReply", false));
        assertEquals("c1", reply.getStringExtra("fresh_id"));
        assertEquals("回复Wang: ", reply.getStringExtra("hint"));
    }

    /**
     * Waits for the comment's text and long-presses it.
     */
    private List<String> longPress(String comment) throws Exception {
        return longPress(Circle.await(list, comment));
    }

    /**
     * Long-presses the view and returns the texts of the last popup window the app showed.
     */
    private List<String> longPress(View comment) {
        comment.performLongClick();
        return Circle.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** The commenter deletes their comment; someone else's can only be copied. */
    @Test
    public void commenterDeletesOthersCopy() throws Exception {
        openCircle();
        // Wang's comment offers only 复制, and copying takes its text without the name.
        assertEquals("[复制]", longPress("Wang: Thanks!").toString());
        Circle.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "复制");
        assertEquals("Thanks!", clip());
        // Lin's own comment, c2, adds 删除.
        assertEquals("[复制, 删除]", longPress("Lin: Nice").toString());
        Circle.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        // Deleting from the card asks for confirmation first.
        Circle.click(Circle.dialog(), activity.getString(R.string.maker_sure));
        AppRunner.waitFor(() -> Circle.findText(list, "Lin: Nice") == null, 5000);
        assertNull(Circle.find(state, "freshComments", "id", "c2"));
    }

    /** The post's author and the manager of a media account may delete comments on their posts. */
    @Test
    public void authorAndMediaManagerDelete() throws Exception {
        // Added before sign-in, as signIn reads the user's fields into the stored info.
        JsonArray managed = new JsonArray();
        managed.add(new JsonPrimitive("m1"));
        Circle.find(state, "users", "userId", "u1").add("manageMediaIds", managed);
        openCircle();
        // Zhao's comment sits on u1's own post, so the author may delete it.
        assertEquals("[复制, 删除]", longPress("Zhao: Agreed").toString());
        // Wang's comment c4 may be deleted because u1 now manages the media account m1.
        assertEquals("[复制, 删除]", longPress("Wang: Spam here").toString());
        Circle.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        Circle.click(Circle.dialog(), activity.getString(R.string.maker_sure));
        AppRunner.waitFor(() -> Circle.find(state, "freshComments", "id", "c4") == null, 5000);
        assertNull(Circle.find(state, "freshComments", "id", "c4"));
    }

    /**
     * Favourites, opened from Home's menu, list the collected posts, a page more at the end, and
     * open a post; uncollecting one reaches the server and the circle.
     */
    @Test
    public void favourites() throws Exception {
        // The array must exist on f4 first, since ids() otherwise hands back an array that is not
        // in the state.
        fresh("f4").add("collectUserIds", new JsonArray());
        ids("f4", "collectUserIds").add("u1");
        // Twenty copies of f4, each with u1 among its collectors, timed 999999 down to 999980 ms,
        // so they list after it as Saved 1 to 20 and run past the first page.
        for (int i = 1; i <= 20; i++) {
            JsonObject saved = fresh("f4").deepCopy();
            saved.addProperty("freshId", "s" + i);
            saved.addProperty("content", "Saved " + i);
            saved.addProperty("timeValue", 1000000L - i);
            state.getAsJsonArray("freshes").add(saved);
        }
        activity = Circle.home(state);
        list = Circle.list(activity);
        // The favourites screen opens from Home's menu.
        Activity favourites = Circle.menu(activity, "我的收藏");
        View root = favourites.getWindow().getDecorView();
        RecyclerView saved = favourites.findViewById(R.id.rv_list);
        // Uncollecting from the favourites sheet removes the post there and empties f4's
        // collectors.
        Circle.row(saved, "Exam rooms posted").findViewById(R.id.relative_class_mate_more).performClick();
        Circle.click(Circle.dialog(), "取消收藏");
        assertTrue(AppRunner.waitFor(() -> Circle.findText(root, "Exam rooms posted") == null, 5000));
        assertEquals(0, ids("f4", "collectUserIds").size());
        // At the end of the first page a drag up loads the next one; the list can scroll again
        // once those rows are added.
        saved.scrollToPosition(18);
        AppRunner.waitFor(() -> !saved.canScrollVertically(1), 3000);
        Circle.drag(favourites.findViewById(R.id.refresh), -600);
        AppRunner.waitFor(() -> saved.canScrollVertically(1), 5000);
        // Saved 20 is on the second page; its row opens the post.
        saved.scrollToPosition(19);
        Circle.row(saved, "Saved 20").performClick();
        Activity post = Circle.next(favourites);
        Circle.await(post.getWindow().getDecorView(), "Saved 20");
        // Closing favourites also closes the post over it.
        Circle.close(favourites);
        activity.findViewById(R.id.tab_circle).performClick();
        // Back in the circle the sheet offers 收藏 again; contains compares whole items, so 取消收藏
        // would not match.
        assertTrue(sheet("Exam rooms posted").contains("收藏"));
    }

    /** Opens the post's detail from its card in the circle. */
    private Activity detail(String post) throws Exception {
        // Opens the post's detail from its card and waits for its text there.
        Circle.row(list, post).performClick();
        Activity detail = Circle.next(activity);
        Circle.await(detail.getWindow().getDecorView(), post);
        return detail;
    }

    /**
     * In a post's detail a like, a reward and a comment reach the server and, with the
     * coins they earned (task scores) as gold toasts, the post's card in the circle.
     */
    @Test
    public void detailActionsReachServerAndCircle() throws Exception {
        // Scores per task type: the server grants 1 coin for a like and 2 for a comment, which the
        // toasts then show.
        JsonObject scores = new JsonObject();
        scores.addProperty("LIKE", 1);
        scores.addProperty("COMMENT", 2);
        state.add("taskScores", scores);
        openCircle();
        Activity detail = detail("Lost a key");
        // Lost a key is another's post, so the detail hides the more button.
        assertFalse(detail.findViewById(R.id.relative_class_mate_more).isShown());
        detail.findViewById(R.id.praise_ll).performClick();
        AppRunner.waitFor(() -> "点赞成功 +1今币".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("点赞成功 +1今币", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.reward_ll).performClick();
        AppRunner.waitFor(() -> ids("f3", "rewardUserIds").size() > 0, 5000);
        detail.findViewById(R.id.fresh_detail_comment).performClick();
        Activity input = Circle.next(detail);
        final EditText text = input.findViewById(R.id.et_comment);
        AppRunner.waitFor(() -> "发评论".equals(String.valueOf(text.getHint())), 3000);
        text.setText("On the desk");
        // Toasts are cleared, so the count below holds only the comment's toast.
        ShadowToast.reset();
        input.findViewById(R.id.tv_comment_send).performClick();
        // The comment shows in the detail's list and, as name: text, on the card in the circle.
        Circle.await(detail.findViewById(R.id.rv_list), "On the desk");
        Circle.await(list, "Lin: On the desk");
        assertEquals("评论成功 +2今币", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Closing the detail resumes the circle; its card then shows the post as liked and
        // rewarded.
        Circle.close(detail);
        View card = Circle.row(list, "Lost a key");
        assertTrue(AppRunner.waitFor(() -> "已赞".equals(((TextView) card.findViewById(R.id.praise_tv)).getText().toString()), 3000));
        assertEquals("已赏", ((TextView) card.findViewById(R.id.reward_tv)).getText().toString());
        assertTrue(ids("f3", "likeUserIds").toString().contains("u1"));
    }

    /** In the detail a reply shows whom it answers, with the replier's own popup. */
    @Test
    public void detailShowsReplyWithItsPopup() throws Exception {
        // Makes c2 a reply to u3, shown as Wang, so the detail names both sides.
        Circle.find(state, "freshComments", "id", "c2").addProperty("commenteeId", "u3");
        openCircle();
        Activity detail = detail("Library open late");
        // Lin is u1, so the popup offers 删除 as well.
        assertEquals("[复制, 删除]", longPress(Circle.await(detail.findViewById(R.id.rv_list), "Lin 回复 Wang: Nice")).toString());
    }

    /** A pinned post's comments open expanded; its author may delete another's comment there, and the card drops it. */
    @Test
    public void expandedCommentsLetTheAuthorDelete() throws Exception {
        // A pinned post: its comment button opens the detail with the comments expanded.
        fresh("f2").addProperty("freshType", "FRESH_TOP");
        openCircle();
        Circle.row(list, "My own post").findViewById(R.id.comment_ll).performClick();
        Activity detail = Circle.next(activity);
        assertTrue(detail.getIntent().getBooleanExtra(FreshDetailActivity.EXTRA_EXPAND, false));
        // In the detail the author deletes Zhao's comment, and the popup's 删除 alone removes it.
        assertEquals("[复制, 删除]", longPress(Circle.await(detail.findViewById(R.id.rv_list), "Agreed")).toString());
        Circle.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        AppRunner.waitFor(() -> Circle.find(state, "freshComments", "id", "c3") == null, 5000);
        assertNull(Circle.find(state, "freshComments", "id", "c3"));
        // f2 had one comment, so the card's count falls to 0.
        assertTrue(AppRunner.waitFor(() -> "0".equals(((TextView) Circle.row(list, "My own post").findViewById(R.id.comment_tv)).getText().toString()), 3000));
    }

    /** Today's question shows the coins it still offers (its reward until a best answer). */
    @Test
    public void todaysQuestionShowsItsCoins() throws Exception {
        // A today's-question post offering 5 coins shows 5 on its card.
        fresh("f1").addProperty("freshType", "ASKED_TODAY");
        fresh("f1").addProperty("rewardCoin", 5);
        openCircle();
        assertEquals("5", ((TextView) Circle.row(list, "Library open late").findViewById(R.id.fresh_reward_coin)).getText().toString());
    }
}
