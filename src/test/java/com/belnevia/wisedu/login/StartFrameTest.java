/*
 * Checks cold-start routing, where the launcher leads to the guide, to home or to the school's
 * sign-in depending on the stored session, the stored tenant and app_version_name. Tests that
 * store the current version name skip the guide, and the guide test leaves it unset. The home
 * tests also check what start-up stores: tenant name, user info, the JS bundle and the ad, plus
 * which tabs and fragments the user's role gets. freshProcess and signedIn are shared with the
 * other login tests, which call them to reset statics and to store a session as sign-in would.
 */
package com.belnevia.wisedu.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.ui.rongcloud.rongconlist.RongConListFragment;
import com.belnevia.wisedu.plus.ui.teacher.work.TeacherWorkFragment;
import com.belnevia.wisedu.user.classmate.ClassmateCircleFragment;
import com.belnevia.wisedu.widget.guide.MyScrollLayout;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.net.NetWorkUtil;
import com.module.basis.util.sp.SPCacheUtil;
import com.wisedu.mamputils.JsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cold start, guide, home frame, tenant and user info. */
@RunWith(RobolectricTestRunner.class)
public class StartFrameTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Every test starts from the same backend data, which holds users s1 and k1 and the token
        // "tok-s1".
        server = BackendServer.start(new File("src/test/resources/login/login.json"), AppRunner.port());
        freshProcess();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void returningStudentLandsOnHomeWithInfoStored() throws Exception {
        signedIn("s1", "t1", "tok-s1", "TGT-s1");
        // Storing the running version marks the guide as already seen, so launch skips it.
        SPCacheUtil.putString("app_version_name", NetWorkUtil.getVersionName());
        Activity home = AppRunner.follow(AppRunner.launch(), 5000);
        assertEquals(HomeActivity.class, home.getClass());
        // Tenant name and user info are fetched from the backend during start-up and stored.
        assertEquals("Lakeside College", SPCacheUtil.getString("tenant_name", ""));
        assertEquals("Amy Chen", SystemManager.getInstance().getLoginUserInfo().name);
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(home.findViewById(R.id.tab_home).getRootView(), texts);
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "同学圈", "消息")));
        // s1 is a student, so the work tab stays hidden; the teacher test shows it for k1.
        assertEquals(View.GONE, home.findViewById(R.id.tab_work_frame).getVisibility());
        home.findViewById(R.id.tab_circle).performClick();
        // The waitFor result is not used; the assert that follows gives the failure if the
        // fragment never shows.
        AppRunner.waitFor(() -> shown(home, ClassmateCircleFragment.class), 1000);
        assertTrue(shown(home, ClassmateCircleFragment.class));
        home.findViewById(R.id.tab_message).performClick();
        AppRunner.waitFor(() -> shown(home, RongConListFragment.class), 1000);
        assertTrue(shown(home, RongConListFragment.class));
        // Start-up downloads the JS bundle, stores its version and writes the file at JsLoader's
        // path.
        assertEquals("1", SPCacheUtil.getString("js_version", ""));
        assertTrue(new File(JsLoader.getJsFilePath(home)).exists());
        // The ad is shown with a delay, so the test polls up to 3 seconds before checking its skip
        // text.
        AppRunner.waitFor(() -> home.findViewById(R.id.home_ad).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_ad).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.home_ad_skip)).getText().toString().startsWith("跳过"));

        // Back on home finishes the activity and resets the static open flag.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(BaseActivity.mSuccessOpen);
    }

    @Test
    public void returningTeacherHasTheWorkTab() throws Exception {
        signedIn("k1", "t1", "tok-k1", "TGT-k1");
        SPCacheUtil.putString("app_version_name", NetWorkUtil.getVersionName());
        Activity home = AppRunner.follow(AppRunner.launch(), 5000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_work_frame).getVisibility());
        home.findViewById(R.id.tab_work).performClick();
        AppRunner.waitFor(() -> shown(home, TeacherWorkFragment.class), 1000);
        assertTrue(shown(home, TeacherWorkFragment.class));
    }

    @Test
    public void signedOutUserGoesToTheSchoolsSignIn() throws Exception {
        // No session, only a stored CAS tenant: launch goes straight to that school's sign-in.
        SPCacheUtil.putString("tenant_id", "t2");
        SPCacheUtil.putString("app_version_name", NetWorkUtil.getVersionName());
        Activity login = AppRunner.follow(AppRunner.launch(), 5000);
        assertEquals(IdsLoginActivity.class, login.getClass());
        assertEquals("Hill Academy", login.getIntent().getStringExtra("loginName"));
        assertEquals("CAS", login.getIntent().getStringExtra("loginType"));
    }

    @Test
    public void expiredSessionKeepsTheSchoolAndLeadsToItsSignIn() throws Exception {
        // The stored token is unknown to the backend, yet home still opens; the tab_message click
        // is followed by the wait for the sign-out.
        signedIn("s1", "t1", "tok-expired", "TGT-s1");
        SPCacheUtil.putString("app_version_name", NetWorkUtil.getVersionName());
        Activity home = AppRunner.follow(AppRunner.launch(), 5000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Lakeside College", SystemManager.getInstance().getTenantInfo().name);
        home.findViewById(R.id.tab_message).performClick();
        assertTrue(AppRunner.waitFor(() -> !SystemManager.getInstance().isLogin(), 5000));
        // Imitates a restart: the statics are cleared, but preferences still hold the school, so
        // the new launch opens Lakeside College's sign-in.
        freshProcess();
        Activity login = AppRunner.follow(AppRunner.launch(), 5000);
        assertEquals(IdsLoginActivity.class, login.getClass());
        assertEquals("Lakeside College", login.getIntent().getStringExtra("loginName"));
    }

    @Test
    public void guideAfterAnUpdateOffersTheSignedInUserHome() throws Exception {
        signedIn("s1", "t1", "tok-s1", "TGT-s1");
        // app_version_name is unset, so even a signed-in user sees the guide, with "experience"
        // offered instead of login.
        Activity guide = AppRunner.follow(AppRunner.launch(), 3000);
        assertEquals(GuideActivity.class, guide.getClass());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_experience).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.tv_login).getVisibility());
        View entry = guide.findViewById(R.id.guideEnterRelative);
        assertEquals(View.INVISIBLE, entry.getVisibility());
        MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.bannerScroll);
        // The entry stays INVISIBLE until the pages are snapped to 1 and then 2.
        pages.snapToScreen(1);
        pages.snapToScreen(2);
        assertEquals(View.VISIBLE, entry.getVisibility());
        guide.findViewById(R.id.tv_experience).performClick();
        assertEquals(HomeActivity.class, AppRunner.follow(guide, 5000).getClass());
    }

    private static boolean shown(Activity home, Class<?> type) {
        // True when any attached fragment of the given type is visible; false when none matches.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** What a new process starts with: the statics the app keeps between screens. */
    static void freshProcess() throws Exception {
        // Statics outlive a single test, so both are cleared here as a new process would start.
        BaseActivity.mSuccessOpen = false;
        // sTenantInfo is private, so reflection sets it to null; SystemManager then holds no
        // tenant from an earlier test.
        Field tenant = SystemManager.class.getDeclaredField("sTenantInfo");
        tenant.setAccessible(true);
        tenant.set(null, null);
    }

    /** Stores a session the way sign-in does (the backend holds the token in its data). */
    static void signedIn(String userId, String tenantId, String token, String tgc) {
        // One edit writes all four keys; authStatus "auth" is what lets the real-name gate pass in
        // AccountTest.
        SPCacheUtil.getSharedPreferences().edit().putBoolean("is_login", true).putString("user_id", userId)
                .putString("tenant_id", tenantId).putString("authStatus", "auth").apply();
        // The token and tgc are stored through LoginV5Helper as sign-in stores them; whether the
        // session counts as valid depends on the backend knowing the token, as "tok-s1" does and
        // "tok-expired" does not.
        LoginV5Helper.saveSessionToken(token);
        LoginV5Helper.saveTgc(tgc);
    }
}
