/*
 * Exercises the mailbox forwarding dialog and the safety tip dialog against a local BackendServer
 * whose state holds one user, u1, with an email address and a token. setUp signs in as that user
 * and starts a guide detail screen carrying a question, which the forward request sends along. The
 * openForward helper shows the dialog and waits until the mail field is filled from the server,
 * and forwards counts the records the server stored. The safety tip test relies on the tip_msg
 * setting both to supply the text and to mark the tip as seen.
 */
package com.belnevia.wisedu.browse;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.teacher.search.guidedetail.GuideDetailFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.DialogUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Forwarding a guide's attachments to a mailbox, and the one-time safety tip. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private BackendServer server;
    private JsonObject state;
    /**
     * Host screen passed to DialogUtils; its QUESTION extra becomes the question field of each
     * forwarded mail.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        state = new JsonParser().parse("{\"users\":[{\"userId\":\"u1\",\"tenantId\":\"t1\",\"email\":\"me@school.edu\"}],"
                + "\"tokens\":[{\"token\":\"tk1\",\"userId\":\"u1\"}]}").getAsJsonObject();
        server = BackendServer.start(state, AppRunner.port());
        AppRunner.signIn("tk1", "u1", "t1");
        host = (AppCompatActivity) AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(),
                GuideDetailFragment.class).putExtra(GuideDetailFragment.QUESTION, "How to apply?"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int forwards() {
        // mailForwards exists only after a first forward, so a missing array counts as zero.
        return state.has("mailForwards") ? state.getAsJsonArray("mailForwards").size() : 0;
    }

    private EditText mailField(Dialog dialog) {
        return (EditText) dialog.findViewById(R.id.et_mail);
    }

    private Dialog openForward(String[] attachments) throws Exception {
        // The call returns the dialog, and the test shows it itself.
        Dialog dialog = DialogUtils.showForwardMailboxDialog(host, null, attachments);
        dialog.show();
        // The result is not asserted, because the later tests overwrite the field anyway.
        AppRunner.waitFor(() -> mailField(dialog).getText().length() > 0, 5000);
        return dialog;
    }

    @Test
    public void forwardsAttachmentsToTheUsersMailbox() throws Exception {
        Dialog dialog = openForward(new String[]{"http://files/a.pdf", "http://files/b.doc"});
        // Html.fromHtml drops the colour markup, so the title is compared as plain text, with the
        // count 2 for the two attachments.
        assertEquals(Html.fromHtml("将 <font color=#52c7ca>2</font> 个文件转发至邮箱").toString(),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Prefilled from the email of user u1 in the server state.
        assertEquals("me@school.edu", mailField(dialog).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppRunner.waitFor(() -> forwards() == 1, 5000));
        JsonObject mail = state.getAsJsonArray("mailForwards").get(0).getAsJsonObject();
        assertEquals("me@school.edu", mail.get("email").getAsString());
        assertEquals("How to apply?", mail.get("question").getAsString());
        // Both attachment URLs go into a single forward record.
        assertEquals(2, mail.getAsJsonArray("attachments").size());
        // The toast can arrive after the record is stored, so the test waits for it separately.
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("发送成功"));
    }

    @Test
    public void invalidAddressKeepsDialogOpen() throws Exception {
        Dialog dialog = openForward(new String[]{"http://files/a.pdf"});
        // The address is rejected on the device: the error line shows, the dialog stays open and
        // no forward is recorded.
        mailField(dialog).setText("not-a-mail");
        dialog.findViewById(R.id.tv_sure).performClick();
        AppRunner.waitFor(() -> false, 300);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error_mail).getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals(0, forwards());
    }

    @Test
    public void failedSendOffersRetryWithTheAddress() throws Exception {
        // With no attachments the send is expected to fail, which brings up a new retry dialog in
        // front of this one.
        Dialog dialog = openForward(new String[0]);
        mailField(dialog).setText("other@school.edu");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != dialog, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("发送失败"));
        Dialog retry = ShadowDialog.getLatestDialog();
        // Retry opens a fresh forward dialog, filled with the address typed before rather than the
        // stored email.
        retry.findViewById(R.id.tv_sure).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(retry, again);
        assertEquals("other@school.edu", mailField(again).getText().toString());
    }

    @Test
    public void safetyTipShowsOnce() throws Exception {
        // The tip text is read from the tip_msg setting.
        SPCacheUtil.putString("tip_msg", "New device sign-in");
        DialogUtils.showSafetyTip(host);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("安全提示", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("New device sign-in", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        tip.findViewById(R.id.tv_i_know).performClick();
        DialogUtils.showSafetyTip(host);
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertEquals("", SPCacheUtil.getString("tip_msg", ""));
    }
}
