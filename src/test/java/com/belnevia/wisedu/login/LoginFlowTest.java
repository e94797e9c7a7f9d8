/*
 * Drives sign-in end to end on Robolectric: from the launcher or a school-selection screen to
 * IdsLoginActivity, then to whatever screen the backend's answer leads to. The school's web page
 * is imitated by signIn, which posts the credentials straight to the backend's /ids/signin and
 * then, on errCode 0, calls the WebView's "loginBridge" JavaScript interface by reflection with
 * the returned joinType and optsSecret. AppRunner.follow then resolves the activity started next.
 * Each test runs against a backend freshly loaded from login.json with the app's statics reset.
 * openLogin, signIn, waitForDialog and texts are package-visible, and AccountTest reuses the
 * dialog helpers.
 */
package com.belnevia.wisedu.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.activity.SchoolSelectActivity;
import com.belnevia.wisedu.plus.ui.bind.BindPhoneFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.basis.util.sp.SPCacheUtil;
import com.wisedu.pluginimpl.compplugin.Des3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the school's page, school selection, the handleLoginStatus statuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Same fixture as the other login tests; the backend listens on AppRunner.port(), the port
        // signIn posts to.
        server = BackendServer.start(new File("src/test/resources/login/login.json"), AppRunner.port());
        // Resets statics the app keeps between screens, so routing does not depend on an earlier
        // test.
        StartFrameTest.freshProcess();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void newUserSignsInFromLauncherToHome() throws Exception {
        // With nothing stored, the launcher leads to the guide, and its login button opens school
        // selection.
        Activity guide = AppRunner.follow(AppRunner.launch(), 3000);
        guide.findViewById(R.id.tv_login).performClick();
        Activity school = AppRunner.follow(guide, 3000);
        assertEquals(SchoolSelectActivity.class, school.getClass());
        // pick returns the screen the tap leads to; for a signed-out user this is the school's
        // sign-in page, opened with that school's tenantId and joinType in the URL.
        Activity login = pick(school, "Lakeside College");
        assertEquals(IdsLoginActivity.class, login.getClass());
        assertTrue(loadedUrl(login).contains("/ids/login?tenantId=t1&joinType=CLOUD"));

        // errCode 0 also means signIn has already passed the ticket to the bridge.
        assertEquals(0, signIn(login, "amy", "pw1").get("errCode").getAsInt());
        assertEquals(HomeActivity.class, AppRunner.follow(login, 5000).getClass());
        JsonArray tokens = server.state().getAsJsonArray("tokens");
        // The newest session is expected to be the last entry the backend appended to tokens.
        JsonObject session = tokens.get(tokens.size() - 1).getAsJsonObject();
        assertEquals("s1", Data.str(session, "userId"));
        assertEquals(Data.str(session, "token"), SPCacheUtil.getString("user_token", ""));
        assertEquals(Data.str(session, "tgc"), SPCacheUtil.getString("user_tgc", ""));
        assertEquals("t1", SPCacheUtil.getString("tenant_id", ""));
        assertTrue(SPCacheUtil.getBoolean("is_login", false));
        // The saved entry is the Des3-encoded user name and password joined by ":", so the
        // expected value is built the same way.
        assertTrue(SPCacheUtil.getSharedPreferences().getStringSet("login_password_set", null)
                .contains(Des3.encode("amy") + ":" + Des3.encode("pw1")));
    }

    @Test
    public void signInLogsNoTicketOrToken() throws Exception {
        Activity login = openLogin("CLOUD", "t1", false);
        signIn(login, "amy", "pw1");
        assertEquals(HomeActivity.class, AppRunner.follow(login, 5000).getClass());
        String token = SPCacheUtil.getString("user_token", ""), tgc = SPCacheUtil.getString("user_tgc", "");
        // Both must be non-empty; an empty string is contained in every message, and the loop
        // below would then fail on every log line.
        assertFalse(token.isEmpty() || tgc.isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The tag and message go into the failure text, so a failing run names the log line
            // that held the token or ticket.
            assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains(token) || String.valueOf(item.msg).contains(tgc));
        }
    }

    @Test
    public void staleTicketIsRefused() throws Exception {
        Activity login = openLogin("CLOUD", "t1", false);
        // Calls the bridge directly with an encrypted old ticket instead of one the backend just
        // issued, so the app's ticket check is what refuses it.
        bridge(login, "CLOUD", Des3.encrypt("ST-old", "DES3_KEY_PLACEHOLDER"), "amy", "pw1");
        Dialog dialog = waitForDialog();
        assertTrue(texts(dialog).contains("登录凭证无效，请重新登录"));
        // Dismissing the error dialog leaves the user on the sign-in page: no activity is started
        // and is_login stays false.
        dialog.findViewById(R.id.tv_i_know).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SPCacheUtil.getBoolean("is_login", false));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void addIdentityByCasSignsInTheNewIdentity() throws Exception {
        StartFrameTest.signedIn("s1", "t1", "tok-s1", "TGT-s1");
        // Click type 5, used while signed in, makes the picked school open sign-in in add-identity
        // mode.
        Activity school = school(5);
        Activity login = pick(school, "Hill Academy");
        assertTrue(((IdsLoginActivity) login).getIntent().getBooleanExtra("add_identity", false));
        // Hill Academy is a CAS school, so the page is the CAS login for tenant t2.
        assertTrue(loadedUrl(login).contains("/cas/login?tenantId=t2&joinType=CAS"));
        signIn(login, "amy2", "pw1");
        assertEquals(HomeActivity.class, AppRunner.follow(login, 5000).getClass());
        // Signing in as amy2 moves the app to the new identity s1b in tenant t2.
        assertEquals("s1b", SPCacheUtil.getString("user_id", ""));
        assertEquals("t2", SPCacheUtil.getString("tenant_id", ""));
    }

    @Test
    public void visitorPickGoesHomeWithTheSchoolRemembered() throws Exception {
        // Click type 2 with no session: picking a school goes straight home as a visitor.
        Activity home = AppRunner.follow(pick(school(2), "Hill Academy"), 3000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("t2", SPCacheUtil.getString("visitor_choose_school", ""));
        assertFalse(SPCacheUtil.getBoolean("is_login", false));
    }

    @Test
    public void chosenSchoolOpensItsSignInDirectly() throws Exception {
        // The stored school is a CAS tenant; with click type 1, school selection forwards to its
        // sign-in without showing the list.
        SPCacheUtil.getSharedPreferences().edit().putString("tenant_id", "t2").putString("tenant_name", "Hill Academy")
                .putString("join_type", "CAS").apply();
        Activity login = AppRunner.follow(school(1), 3000);
        assertEquals(IdsLoginActivity.class, login.getClass());
        assertEquals("CAS", login.getIntent().getStringExtra("loginType"));
        assertTrue(loadedUrl(login).contains("tenantId=t2"));
    }

    @Test
    public void identitySwitchRefusesTheSameSchoolThenConfirms() throws Exception {
        StartFrameTest.signedIn("s1", "t1", "tok-s1", "TGT-s1");
        // Click type 7 while signed in to t1 is a school switch: picking the current school only
        // shows a toast, and another school asks for confirmation first.
        Activity school = school(7);
        pick(school, "Lakeside College");
        assertEquals("请勿重复选择", ShadowToast.getTextOfLatestToast());
        pick(school, "Hill Academy");
        Dialog confirm = waitForDialog();
        assertTrue(texts(confirm).contains("Switch school?"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals(HomeActivity.class, AppRunner.follow(school, 5000).getClass());
        assertEquals("s1b", SPCacheUtil.getString("user_id", ""));
    }

    @Test
    public void selectTenantPageBindsThePickedSchool() throws Exception {
        Activity login = openLogin("CLOUD", "t1", false);
        // The backend data gives user "pick" no school yet, so sign-in leads to school selection
        // with click type 6.
        signIn(login, "pick", "pw");
        Activity school = AppRunner.follow(login, 5000);
        assertEquals(6, ((SchoolSelectActivity) school).getClickType());
        assertEquals(HomeActivity.class, AppRunner.follow(pick(school, "Hill Academy"), 5000).getClass());
        // Picking binds the backend user n1 to t2, and the app stores t2 as its tenant.
        assertEquals("t2", Data.str(Data.find(server.state().getAsJsonArray("users"), "userId", "n1"), "tenantId"));
        assertEquals("t2", SPCacheUtil.getString("tenant_id", ""));
    }

    @Test
    public void forceBindMobileOpensThePhoneBinding() throws Exception {
        Activity login = openLogin("CLOUD", "t1", false);
        // The backend marks user "force" as needing a phone, so sign-in opens the forced
        // phone-binding page.
        signIn(login, "force", "pw");
        Activity next = AppRunner.follow(login, 5000);
        assertEquals(ContainerActivity.class, next.getClass());
        assertTrue(next.getIntent().getBooleanExtra(BindPhoneFragment.IS_FORCE_BIND, false));
    }

    @Test
    public void loginTipIsShownBeforeHome() throws Exception {
        Activity login = openLogin("CLOUD", "t1", false);
        signIn(login, "tipped", "pw");
        Dialog tip = waitForDialog();
        assertTrue(texts(tip).contains("New device"));
        // The tip dialog holds the sign-in until it is dismissed; no activity has started yet.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        tip.findViewById(R.id.tv_i_know).performClick();
        assertEquals(HomeActivity.class, AppRunner.follow(login, 5000).getClass());
        assertEquals("m1", SPCacheUtil.getString("user_id", ""));
    }

    @Test
    public void tipPageStopsTheSignIn() throws Exception {
        Activity login = openLogin("CLOUD", "t1", false);
        // For "blocked" the tip ends the sign-in: after dismissing it nothing starts and the user
        // stays signed out.
        signIn(login, "blocked", "pw");
        Dialog tip = waitForDialog();
        assertTrue(texts(tip).contains("Account locked"));
        tip.findViewById(R.id.tv_i_know).performClick();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(SPCacheUtil.getBoolean("is_login", false));
    }

    private static Activity school(int clickType) throws Exception {
        // A plain host activity is used because openSchoolSelect starts the screen from an
        // activity; the intent it starts is taken from the shadow and run by AppRunner.start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchoolSelectActivity.openSchoolSelect(host, clickType);
        return AppRunner.start(shadowOf(host).getNextStartedActivity());
    }

    /** Taps the school in the list once it has loaded; returns the screen it leads to. */
    private static Activity pick(final Activity school, String name) throws Exception {
        final ListView list = (ListView) school.findViewById(R.id.lv_school);
        // The list fills asynchronously from the backend, so the test waits up to 5 seconds for
        // any item.
        AppRunner.waitFor(() -> list.getCount() > 0, 5000);
        // Lays out the item views so that getChildAt can return the row to click.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared to the name as objects; the loop does not stop at the first
            // match, so every matching row is clicked, and if none matches nothing is clicked.
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return AppRunner.follow(school, 3000);
    }

    static Activity openLogin(String loginType, String tenantId, boolean addIdentity) throws Exception {
        // Builds the same extras the app passes: the login type, the tenant and whether an
        // identity is being added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdsLoginActivity.class)
                .putExtra("loginType", loginType).putExtra("tenant_id", tenantId).putExtra("add_identity", addIdentity);
        return AppRunner.start(intent);
    }

    private static String loadedUrl(Activity login) {
        // Reads the URL Robolectric recorded as last loaded into the login WebView.
        return shadowOf((WebView) login.findViewById(R.id.ids_login_webview)).getLastLoadedUrl();
    }

    /** Does what the school's page does: posts the form and hands the ticket to the app's JS bridge. */
    static JsonObject signIn(Activity login, String user, String password) throws Exception {
        // The tenant comes back out of the loaded URL, so
        // ".../ids/login?tenantId=t1&joinType=CLOUD" sends "t1" and the form goes to the school
        // the screen opened.
        String tenantId = Uri.parse(loadedUrl(login)).getQueryParameter("tenantId");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppRunner.port() + "/ids/signin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject form = new JsonObject();
        form.addProperty("tenantId", tenantId);
        form.addProperty("username", user);
        form.addProperty("password", password);
        // Closing the stream ends the request body before the answer is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        JsonObject answer = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        // Only a successful answer reaches the bridge; on any other errCode the answer is returned
        // so the caller can assert on it.
        if (answer.get("errCode").getAsInt() == 0) {
            JsonObject data = answer.getAsJsonObject("data");
            bridge(login, data.get("joinType").getAsString(), data.get("optsSecret").getAsString(), user, password);
        }
        return answer;
    }

    private static void bridge(Activity login, String joinType, String optsSecret, String user, String password) throws Exception {
        Object bridge = shadowOf((WebView) login.findViewById(R.id.ids_login_webview)).getJavascriptInterface("loginBridge");
        // The interface object's class is not named here, so onLogin is looked up by name with
        // four String parameters.
        Method onLogin = bridge.getClass().getMethod("onLogin", String.class, String.class, String.class, String.class);
        onLogin.setAccessible(true);
        onLogin.invoke(bridge, joinType, optsSecret, user, password);
    }

    static Dialog waitForDialog() throws Exception {
        // Waits for a showing dialog that contains tv_title, so an earlier dismissed dialog or one
        // without the app's dialog layout does not count.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        // Collects text from every view under the dialog's decor view, so callers can check titles
        // and buttons with contains.
        AppRunner.collectTexts(dialog.getWindow().getDecorView(), out);
        return out;
    }
}
