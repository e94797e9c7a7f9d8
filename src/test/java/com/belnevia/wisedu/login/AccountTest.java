/*
 * Runs LoginV6Helper account calls against a local BackendServer loaded from login.json, then
 * checks both the app's stored preferences and the backend's JSON state. Before each test a new
 * backend starts on AppRunner.port() and StartFrameTest.freshProcess clears the app's static
 * state; after each test the backend stops. The helper calls are asynchronous and report through a
 * Catch callback, which records the value or error and then sets a done flag; await polls that
 * flag for up to 5 seconds. Sessions come from StartFrameTest.signedIn, and dialogs are read with
 * LoginFlowTest's helpers.
 */
package com.belnevia.wisedu.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.SchoolSelectActivity;
import com.belnevia.wisedu.campus.config.WiseduConstants;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.model.BindAccount;
import com.belnevia.wisedu.plus.model.CountDown;
import com.belnevia.wisedu.plus.model.IdentityV6;
import com.belnevia.wisedu.plus.model.LoginV6Result;
import com.belnevia.wisedu.plus.model.ThirdAccount;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import backend.Data;
import unnamed.AmpResponseCallback;
import unnamed.LoginV6Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session validation, the real-name gate, LoginV6Helper account calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a backend rebuilt from the same JSON file, so state changed by one test,
        // such as a removed token or a bound account, does not carry over.
        server = BackendServer.start(new File("src/test/resources/login/login.json"), AppRunner.port());
        // Clears statics such as the cached tenant, so a test does not inherit a tenant left by an
        // earlier one.
        StartFrameTest.freshProcess();
    }

    @After
    public void stopBackend() {
        // Frees AppRunner.port(), since the next test starts its own backend on that same port.
        server.stop();
    }

    @Test
    public void validationKeepsAKnownSession() throws Exception {
        StartFrameTest.signedIn("s1", "t1", "tok-s1", "TGT-s1");
        LoginV6Helper.validate();
        // validate works in the background, so the test polls for up to 5 seconds; 0 is the
        // default for an unset key, and 1 is the value a kept session leaves.
        AppRunner.waitFor(() -> SPCacheUtil.getSharedPreferences().getInt("user_campus_status", 0) == 1, 5000);
        assertEquals(1, SPCacheUtil.getSharedPreferences().getInt("user_campus_status", 0));
        assertTrue(SystemManager.getInstance().isLogin());
    }

    @Test
    public void validationLogsOutAnUnknownSession() throws Exception {
        // The token is "tok-expired" instead of "tok-s1", so the backend does not recognise the
        // session and validation must sign the user out and clear user_token.
        StartFrameTest.signedIn("s1", "t1", "tok-expired", "TGT-s1");
        LoginV6Helper.validate();
        AppRunner.waitFor(() -> !SystemManager.getInstance().isLogin(), 5000);
        assertFalse(SystemManager.getInstance().isLogin());
        assertEquals("", SPCacheUtil.getString("user_token", ""));
    }

    @Test
    public void realNameGateSendsAnUnverifiedUserToApply() throws Exception {
        StartFrameTest.signedIn("s1", "t3", "tok-s1", "TGT-s1");
        Activity top = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // signedIn stored authStatus "auth", so the gate passes without showing a dialog.
        assertFalse(LoginV6Helper.checkAuthOnTopActivity());

        // Marking the user "unauth" under a tenant whose joinType is NONE makes the gate return
        // true and show a dialog with a "去认证" button.
        SPCacheUtil.putString("authStatus", "unauth");
        SystemManager.saveTenantInfo(tenant("t3", "NONE"));
        assertTrue(LoginV6Helper.checkAuthOnTopActivity());
        Dialog gate = LoginFlowTest.waitForDialog();
        assertTrue(LoginFlowTest.texts(gate).contains("去认证"));
        gate.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(BrowsePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WiseduConstants.APPLY_URL, next.getStringExtra("url"));

        // With authStatus still "unauth" but joinType CLOUD, the same confirm button leads to
        // SchoolSelectActivity instead of the apply page, so joinType picks the destination.
        SystemManager.saveTenantInfo(tenant("t1", "CLOUD"));
        LoginV6Helper.checkAuthOnTopActivity();
        LoginFlowTest.waitForDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(SchoolSelectActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneCodeSignsIn() throws Exception {
        Activity host = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The anonymous subclass's initializer calls the helper with itself as the callback, so
        // the request is already under way when await starts polling.
        CountDown countDown = await(new Catch<CountDown>() {
            { LoginV6Helper.sendValidCode("13900000001", this); }
        }).value;
        assertEquals(60, countDown.getCountdown());
        Catch<LoginV6Result> wrong = await(new Catch<LoginV6Result>() {
            { LoginV6Helper.loginByMobile("13900000001", "000000x", this); }
        });
        // On failure the error message carries the backend's code and text joined by a comma.
        assertEquals("1103,验证码错误", wrong.error.getMessage());

        // The backend records each sent code in smsOutbox, so the test reads the real code from
        // there instead of hard-coding it.
        String code = Data.str(server.state().getAsJsonArray("smsOutbox").get(0).getAsJsonObject(), "code");
        LoginV6Result result = await(new Catch<LoginV6Result>() {
            { LoginV6Helper.loginByMobile("13900000001", code, this); }
        }).value;
        // handleLoginStatus chooses the next screen from the result; follow waits up to 5 seconds
        // for the activity it starts.
        LoginV6Helper.handleLoginStatus(host, result);
        assertEquals(HomeActivity.class, AppRunner.follow(host, 5000).getClass());
        assertEquals("s1", SPCacheUtil.getString("user_id", ""));
    }

    @Test
    public void thirdPartyAccountBindsSignsInAndUnbinds() throws Exception {
        StartFrameTest.signedIn("s1", "t1", "tok-s1", "TGT-s1");
        await(new Catch<BindAccount>() {
            { LoginV6Helper.bindThirdAccount("wx-9", "wx-token", "1", this); }
        });
        // The bind attaches bindId "wx-9" to whoever is signed in, which here is "s1".
        assertEquals("s1", Data.str(Data.find(server.state().getAsJsonArray("thirdAccounts"), "bindId", "wx-9"), "userId"));
        LoginV6Result result = await(new Catch<LoginV6Result>() {
            { LoginV6Helper.loginByThirdParty("wx-9", "wx-token", 1, this); }
        }).value;
        assertEquals("s1", result.getUserId());
        List<ThirdAccount> accounts = await(new Catch<List<ThirdAccount>>() {
            { LoginV6Helper.getThirdAccountList(this); }
        }).value;
        assertEquals(1, accounts.size());
        await(new Catch<Object>() {
            { LoginV6Helper.unbindThirdAccount("1", this); }
        });
        // Unbinding type "1" removes the only bound account, so the backend array ends up empty.
        assertEquals(0, server.state().getAsJsonArray("thirdAccounts").size());
    }

    @Test
    public void identitiesListSwitchAndLogout() throws Exception {
        StartFrameTest.signedIn("s1", "t1", "tok-s1", "TGT-s1");
        Activity host = Robolectric.buildActivity(GuideActivity.class).setup().get();
        List<IdentityV6> identities = await(new Catch<List<IdentityV6>>() {
            { LoginV6Helper.getIdentityList(this); }
        }).value;
        // The backend data gives user s1 two identities; switching to "s1b" moves the session to
        // tenant t2.
        assertEquals(2, identities.size());
        LoginV6Result result = await(new Catch<LoginV6Result>() {
            { LoginV6Helper.switchIdentity("s1b", this); }
        }).value;
        LoginV6Helper.handleLoginStatus(host, result);
        assertEquals(HomeActivity.class, AppRunner.follow(host, 5000).getClass());
        assertEquals("t2", SPCacheUtil.getString("tenant_id", ""));

        // The token is read before logout so that, once signed out, the backend's tokens array can
        // be checked for it.
        String token = SPCacheUtil.getString("user_token", "");
        LoginV6Helper.logout();
        AppRunner.waitFor(() -> Data.find(server.state().getAsJsonArray("tokens"), "token", token) == null, 5000);
        assertNull(Data.find(server.state().getAsJsonArray("tokens"), "token", token));
    }

    private static TenantInfo tenant(String id, String joinType) {
        // Only id and joinType are set; every other field keeps its default.
        TenantInfo info = new TenantInfo();
        info.id = id;
        info.joinType = joinType;
        return info;
    }

    private static <T> Catch<T> await(final Catch<T> call) throws Exception {
        // The result of waitFor is not used, so after a timeout the caller gets a Catch whose
        // value and error may both be null.
        AppRunner.waitFor(() -> call.done, 5000);
        return call;
    }

    /** What a screen's callback receives. */
    private static class Catch<T> extends AmpResponseCallback<T> {
        /**
         * Set only by onNextDo; error is set only by onError; done is set last in each, after the
         * payload has been stored.
         */
        T value;
        Throwable error;
        boolean done;

        @Override
        public void onNextDo(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            // The base class's error handling runs first, as it would for a screen, before the
            // test records the error.
            super.onError(e);
            error = e;
            done = true;
        }
    }
}
