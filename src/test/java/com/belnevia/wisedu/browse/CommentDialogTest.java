/*
 * Runs the comment input activity against a local BackendServer whose JSON state lists two users,
 * a token for u1, one post f1 by u2 and one comment c1 on it. setUp registers a static result
 * listener that stores the post id, comment count and comment id, so each test waits for result to
 * become non-null. New comments appear in the same state object, which lets tests read back what
 * was stored. The open helper starts the input and waits for its hint, which confirms that the
 * intent extras were applied.
 */
package com.belnevia.wisedu.browse;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.CommentDialogActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The comment and reply input sends through CommentHolder and hands the result back. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    private BackendServer server;
    private JsonObject state;
    /**
     * Written only by the listener; null means nothing was handed back.
     */
    private String[] result;

    @Before
    public void setUp() throws Exception {
        state = new JsonParser().parse("{\"users\":[{\"userId\":\"u1\",\"tenantId\":\"t1\"},{\"userId\":\"u2\",\"tenantId\":\"t1\"}],"
                + "\"tokens\":[{\"token\":\"tk1\",\"userId\":\"u1\"}],"
                + "\"freshes\":[{\"freshId\":\"f1\",\"tenantId\":\"t1\",\"userId\":\"u2\",\"content\":\"Hello\"}],"
                + "\"freshComments\":[{\"id\":\"c1\",\"seq\":1,\"freshId\":\"f1\",\"userId\":\"u2\",\"content\":\"first\"}]}").getAsJsonObject();
        server = BackendServer.start(state, AppRunner.port());
        // Signs in as u1, whose token tk1 is in the server state, so sent comments come from u1.
        AppRunner.signIn("tk1", "u1", "t1");
        // Reset before each test because the listener writes to this shared field.
        result = null;
        // The listener is static on CommentDialogActivity, so setting it here replaces the
        // listener left by the previous test.
        CommentDialogActivity.setOnActivityResult(new CommentDialogActivity.OnActivityResult() {
            @Override
            public void setCommentBackResult(String postId, String commentsCount, String commentId) {
                result = new String[]{postId, commentsCount, commentId};
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the input as the post card does, and waits for the bar to show its hint. */
    private Activity open(boolean reply, String id, String hint) throws Exception {
        Activity page = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), CommentDialogActivity.class)
                .putExtra("isCommentReply", reply).putExtra("fresh_id", id).putExtra("hint", hint).putExtra("hostType", "fresh"));
        // For a reply, fresh_id carries the comment id instead of a post id, as
        // replyGoesToTheComment passes c1.
        assertTrue(AppRunner.waitFor(() -> hint.equals(String.valueOf(input(page).getHint())), 2000));
        return page;
    }

    private static EditText input(Activity page) {
        return (EditText) page.findViewById(R.id.et_comment);
    }

    private JsonObject lastComment() {
        JsonArray comments = state.getAsJsonArray("freshComments");
        // New comments are appended, so the last entry is the one just sent.
        return comments.get(comments.size() - 1).getAsJsonObject();
    }

    @Test
    public void commentIsSentAndResultReturned() throws Exception {
        Activity page = open(false, "f1", "发评论");
        int screen = page.getWindow().getDecorView().getWidth();
        assertTrue(screen > 0);
        // The input bar's parent is expected to span the full window width.
        assertEquals(screen, ((View) input(page).getParent()).getWidth());
        input(page).setText("Nice post");
        page.findViewById(R.id.tv_comment_send).performClick();
        assertTrue(AppRunner.waitFor(() -> result != null, 5000));
        assertEquals("Nice post", lastComment().get("content").getAsString());
        assertEquals("f1", result[0]);
        // The count is 2: the existing comment c1 plus the new one.
        assertEquals("2", result[1]);
        assertEquals(lastComment().get("id").getAsString(), result[2]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void replyGoesToTheComment() throws Exception {
        // The reply targets c1, whose author is u2, so the stored reply's commenteeId is u2 and
        // the result carries c1's post, f1.
        Activity page = open(true, "c1", "回复Ann: ");
        input(page).setText("Thanks");
        page.findViewById(R.id.tv_comment_send).performClick();
        assertTrue(AppRunner.waitFor(() -> result != null, 5000));
        assertEquals("u2", lastComment().get("commenteeId").getAsString());
        assertEquals("f1", result[0]);
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        Activity page = open(false, "f1", "发评论");
        page.findViewById(R.id.tv_comment_send).performClick();
        AppRunner.waitFor(() -> false, 300);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请输入内容"));
        // The count stays at the single seeded comment, so nothing reached the server.
        assertEquals(1, state.getAsJsonArray("freshComments").size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void failedSendClosesWithoutResult() throws Exception {
        // No post with the id "gone" exists in the state, so the send fails; the page still
        // closes, but the listener is never called.
        Activity page = open(false, "gone", "发评论");
        input(page).setText("Hello?");
        page.findViewById(R.id.tv_comment_send).performClick();
        assertTrue(AppRunner.waitFor(page::isFinishing, 5000));
        assertNull(result);
    }

    @Test
    public void backClosesInput() throws Exception {
        Activity page = open(false, "f1", "发评论");
        // onKeyDown is called directly rather than through dispatchKeyEvent, which exercises the
        // activity's own back handling.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
