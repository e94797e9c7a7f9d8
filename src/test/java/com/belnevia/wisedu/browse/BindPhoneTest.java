package com.belnevia.wisedu.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.LoginV6Result;
import com.belnevia.wisedu.plus.ui.bind.BindPhoneFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

import java.util.concurrent.Callable;

import backend.BackendServer;
import unnamed.AmpResponseCallback;
import unnamed.LoginV6Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding or changing the phone number with a code the backend sends and checks. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private BackendServer server;
    /**
     * The same object handed to BackendServer.start; the assertions read it after requests, so
     * they see what the server wrote into it.
     */
    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        // u1 has token tk1 and phone 13800000001, and u2 has 13900000002. u3 has no phone, a
        // forceBindMobile login status and a third-party account wx3 with bindType 1.
        state = new JsonParser().parse("{\"tenants\":[{\"id\":\"t1\",\"name\":\"School\"}],"
                + "\"users\":[{\"userId\":\"u1\",\"personId\":\"p1\",\"tenantId\":\"t1\",\"phone\":\"13800000001\"},"
                + "{\"userId\":\"u2\",\"personId\":\"p2\",\"tenantId\":\"t1\",\"phone\":\"13900000002\"},"
                + "{\"userId\":\"u3\",\"personId\":\"p3\",\"tenantId\":\"t1\",\"loginStatus\":\"forceBindMobile\"}],"
                + "\"thirdAccounts\":[{\"userId\":\"u3\",\"bindType\":\"1\",\"bindId\":\"wx3\"}],"
                + "\"tokens\":[{\"token\":\"tk1\",\"userId\":\"u1\"}]}").getAsJsonObject();
        server = BackendServer.start(state, AppRunner.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in before the activity starts, because the request interceptor reads the token and
     * tenant from SharedPreferences on each call; IS_FORCE_BIND false selects the change-number
     * mode.
     */
    private Activity openChange() throws Exception {
        AppRunner.signIn("tk1", "u1", "t1");
        Intent intent = ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), BindPhoneFragment.class)
                .putExtra(BindPhoneFragment.IS_FORCE_BIND, false);
        return AppRunner.start(intent);
    }

    /**
     * setText does not need focus or key events, yet attached TextWatchers still fire.
     */
    private void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Walks the whole outbox and keeps the last match, so after several sends the newest code for
     * that number wins; returns null when nothing was sent or the array does not exist yet.
     */
    private String sentCode(String mobile) {
        JsonArray outbox = state.getAsJsonArray("smsOutbox");
        String code = null;
        for (int i = 0; outbox != null && i < outbox.size(); i++) {
            JsonObject sms = outbox.get(i).getAsJsonObject();
            if (mobile.equals(sms.get("mobile").getAsString())) {
                code = sms.get("code").getAsString();
            }
        }
        return code;
    }

    /**
     * Waits up to 5 seconds for the latest dialog to show, then returns it regardless, so a dialog
     * that never appeared surfaces as a failure in the caller.
     */
    private Dialog awaitDialog() throws Exception {
        AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 5000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A user without a phone field would make getAsString fail, so the tests only ask after a
     * number has been bound.
     */
    private String phoneOf(String userId) {
        for (int i = 0; i < state.getAsJsonArray("users").size(); i++) {
            JsonObject u = state.getAsJsonArray("users").get(i).getAsJsonObject();
            if (userId.equals(u.get("userId").getAsString())) {
                return u.get("phone").getAsString();
            }
        }
        return null;
    }

    @Test
    public void changePhoneWithSentCode() throws Exception {
        Activity page = openChange();
        // The 修改手机号 title confirms the page opened in change mode rather than bind mode.
        assertTrue(AppRunner.texts(page).contains("修改手机号"));
        type(page, R.id.et_phone_num, "13712345678");
        page.findViewById(R.id.tv_send_valid_code).performClick();
        // This wait's result is not asserted; the countdown check on the next line is what fails
        // when the send did not work.
        AppRunner.waitFor(() -> sentCode("13712345678") != null
                && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码发送成功"), 5000);
        // A label ending in "s" is the test's sign that the screen reacted to a successful send.
        assertTrue(AppRunner.waitFor(() -> ((TextView) page.findViewById(R.id.tv_send_valid_code)).getText().toString().endsWith("s"), 3000));
        // Types the code the backend recorded for this number, so the test does not need to know
        // how codes are generated.
        type(page, R.id.et_valid_code, sentCode("13712345678"));
        page.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = awaitDialog();
        assertEquals("修改成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Checked as soon as the dialog shows, so the backend must already have stored the number
        // when the app reports success.
        assertEquals("13712345678", phoneOf("u1"));
        // Dismissing the dialog must finish the page with RESULT_OK and a BIND_ACCOUNT extra whose
        // bindId is the new number; the extra is compared through a Gson tree, so the test does
        // not depend on its class.
        dialog.findViewById(R.id.tv_i_know).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Object account = shadowOf(page).getResultIntent().getSerializableExtra(BindPhoneFragment.BIND_ACCOUNT);
        assertEquals("13712345678", new Gson().toJsonTree(account).getAsJsonObject().get("bindId").getAsString());
    }

    /** Signs in by the third-party account as the login page does; returns the screen it leads to. */
    private Activity thirdPartySignIn() throws Exception {
        // A plain Activity serves as the context that handleLoginStatus starts the next screen
        // from; follow then opens whatever it started.
        final Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        // wx3 and 1 match u3's third-party account. The answer is handled while follow runs the
        // main looper, and the screen follow settles on within 5 seconds per step is returned.
        LoginV6Helper.loginByThirdParty("wx3", "code", 1, new AmpResponseCallback<LoginV6Result>() {
            @Override
            public void onNextDo(LoginV6Result result) {
                LoginV6Helper.handleLoginStatus(login, result);
            }
        });
        return AppRunner.follow(login, 5000);
    }

    @Test
    public void forcedBindSignsInToHomeAndOnlyOnce() throws Exception {
        Activity page = thirdPartySignIn();
        // For u3 the forced mode shows the 绑定手机号 title together with the notice view.
        assertTrue(AppRunner.texts(page).contains("绑定手机号"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_notice).getVisibility());
        type(page, R.id.et_phone_num, "13700000009");
        page.findViewById(R.id.tv_send_valid_code).performClick();
        AppRunner.waitFor(() -> sentCode("13700000009") != null, 5000);
        type(page, R.id.et_valid_code, sentCode("13700000009"));
        page.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = awaitDialog();
        assertEquals("绑定成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // u3 had no phone before, so this value can only come from the bind.
        assertEquals("13700000009", phoneOf("u3"));
        dialog.findViewById(R.id.tv_i_know).performClick();
        // After the dialog the forced flow continues to HomeActivity and leaves u3's id and the
        // login flag stored.
        assertEquals(HomeActivity.class, AppRunner.follow(page, 5000).getClass());
        assertEquals("u3", SPCacheUtil.getString("user_id", ""));
        assertTrue(SPCacheUtil.getBoolean("is_login", false));
        // A second sign-in with wx3 must now skip the bind screen, since u3 has a number.
        assertEquals(HomeActivity.class, thirdPartySignIn().getClass());
    }

    @Test
    public void emptyPhoneIsNotSent() throws Exception {
        Activity page = openChange();
        page.findViewById(R.id.tv_send_valid_code).performClick();
        // A condition that never holds just runs the main looper for 300 ms, giving the click time
        // to post its toast.
        AppRunner.waitFor(() -> false, 300);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("请输入手机号"));
        // The initial state had no smsOutbox, so its absence shows that no code was sent.
        assertFalse(state.has("smsOutbox"));
    }

    @Test
    public void wrongCodeShowsFailure() throws Exception {
        Activity page = openChange();
        type(page, R.id.et_phone_num, "13712345678");
        page.findViewById(R.id.tv_send_valid_code).performClick();
        AppRunner.waitFor(() -> sentCode("13712345678") != null, 5000);
        // Picks a code that cannot equal the one sent: 111111 if the backend sent 000000,
        // otherwise 000000.
        type(page, R.id.et_valid_code, "000000".equals(sentCode("13712345678")) ? "111111" : "000000");
        page.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = awaitDialog();
        assertEquals("修改失败", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("验证码错误", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // u1 keeps the original number and the page stays open, so a failed check changes nothing.
        assertEquals("13800000001", phoneOf("u1"));
        assertFalse(page.isFinishing());
    }
}
