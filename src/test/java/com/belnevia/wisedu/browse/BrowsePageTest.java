/*
 * Drives the in-app browser activity under Robolectric, opening it from a host screen and checking
 * how it handles its URL, back key, toolbar buttons, outside links and feature tips. setUp saves a
 * tenant record to SystemManager before each test, and tearDown clears the static cached tenant by
 * reflection so that flags set in one test do not leak into the next. The open helper and the
 * public webView accessor are the shared entry points; BrowseRoutingTest reuses webView to reach
 * the same web view.
 */
package com.belnevia.wisedu.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.ui.bind.BindPhoneFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.teacher.search.guidedetail.GuideDetailFragment;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser's open variants, URL parameters, back, share, feedback and feature tips. */
@RunWith(RobolectricTestRunner.class)
public class BrowsePageTest {

    /**
     * Tenant saved in setUp; a test may change its flags in place before it opens a page.
     */
    private TenantInfo tenant;

    @Before
    public void setUp() {
        tenant = new TenantInfo();
        tenant.id = "t1";
        tenant.name = "School";
        // "NO" is the baseline here; cacheDisabledTenantGetsTimestamp flips it to "YES".
        tenant.appCacheDisable = "NO";
        tenant.amp3Enable = "YES";
        SystemManager.saveTenantInfo(tenant);
    }

    @After
    public void tearDown() throws Exception {
        // SystemManager keeps the saved tenant in the static field sTenantInfo; setting it to null
        // by reflection stops one test's tenant from reaching the next.
        java.lang.reflect.Field cached = SystemManager.class.getDeclaredField("sTenantInfo");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** Opens the browser the way the app does: from the screen in front, with BrowsePageActivity.open. */
    private Activity open(String url) throws Exception {
        // BrowsePageActivity.open takes no context, so a host screen is started first to be in
        // front when it launches; follow then picks up the page started from that host.
        Activity host = AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), GuideDetailFragment.class));
        BrowsePageActivity.open("Page", url);
        return AppRunner.follow(host, 1000);
    }

    /**
     * The browser is expected to put its web view as the first child of ll_container, so the cast
     * throws ClassCastException if anything else comes first. It is public so that
     * BrowseRoutingTest can read the same view.
     */
    public static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.ll_container)).getChildAt(0);
    }

    @Test
    public void lawNoticeOpensInBrowser() throws Exception {
        // Forced phone-binding screen: tapping its notice must open the law page inside the in-app
        // browser, with the title text and the exact rules URL checked below.
        Activity bind = AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), BindPhoneFragment.class)
                .putExtra(BindPhoneFragment.IS_FORCE_BIND, true));
        bind.findViewById(R.id.tv_notice).performClick();
        Activity page = AppRunner.follow(bind, 1000);
        assertTrue(page instanceof BrowsePageActivity);
        assertTrue(AppRunner.texts(page).contains("国家网络安全法"));
        assertEquals("https://microapp.example/commonservices/detail_rules/index.html#/net-law",
                shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void cacheDisabledTenantGetsTimestamp() throws Exception {
        // setUp already saved this same tenant object, so the flag is changed without saving again
        // and the browser is expected to see the change.
        tenant.appCacheDisable = "YES";
        // The URL already has a query (?id=1), so the timestamp is joined with & rather than ?;
        // only the prefix is checked because the timestamp value differs on every run.
        assertTrue(shadowOf(webView(open("http://news.example/a?id=1"))).getLastLoadedUrl()
                .startsWith("http://news.example/a?id=1&timestamp="));
        // A campusapp host address is expected to load unchanged even with caching disabled, so
        // the timestamp rule must skip that host.
        assertEquals("http://www.campusapp.example/a", shadowOf(webView(open("http://www.campusapp.example/a"))).getLastLoadedUrl());
    }

    @Test
    public void landscapeParameterTurnsScreen() throws Exception {
        Activity page = open("http://game.example/play?landscape=true");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void backWalksHistoryThenCloses() throws Exception {
        Activity page = open("http://news.example/list");
        // Two history entries give the web view somewhere to go back to, so the first back key
        // should go back instead of closing the page.
        shadowOf(webView(page)).pushEntryToHistory("http://news.example/list");
        shadowOf(webView(page)).pushEntryToHistory("http://news.example/item/7");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
        // After going back, the close button is expected to show, letting the user leave without
        // walking back through the whole history.
        assertEquals(View.VISIBLE, page.findViewById(R.id.close_ll).getVisibility());
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void questionPageSharesItsLink() throws Exception {
        // The question parameter marks a shareable page, so the share button img_right_2 must be
        // visible.
        Activity page = open("http://guide.example/share.html?question=42");
        View share = page.findViewById(R.id.img_right_2);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // Sharing is expected to go through a system chooser that wraps a send intent whose text
        // includes the full page URL.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://guide.example/share.html?question=42"));
    }

    @Test
    public void appPageSendsFeedbackAboutTheApp() throws Exception {
        // Feedback is sent as a signed-in user; the token, user and tenant ids match the tenant
        // saved in setUp.
        AppRunner.signIn("tk1", "u1", "t1");
        Activity host = AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), GuideDetailFragment.class));
        AppService app = new AppService();
        app.appId = "app9";
        app.name = "Library";
        app.version = "2.1";
        // openApp hands over the AppService, so the feedback link can be built from its appId;
        // app9 is then expected in the feedback URL.
        BrowsePageActivity.openApp("Library", "http://lib.example/", app);
        Activity page = AppRunner.follow(host, 1000);
        View feedback = page.findViewById(R.id.feed_back);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("意见反馈", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").contains("h5/feedback?type=app_status&appId=app9"));
    }

    @Test
    public void linkNoAppOpensLeavesPageOpen() throws Exception {
        Activity page = open("http://news.example/list");
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // both links below exercise the case where no app can open them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SystemWebView view = (SystemWebView) webView(page);
        // Each link must still be consumed (true) without an exception escaping, and the page must
        // stay open.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "zoommtg://join?confno=123"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void emptyUrlIsNotOpened() throws Exception {
        Activity host = AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), GuideDetailFragment.class));
        BrowsePageActivity.open("Page", "");
        // The condition is always false, so this wait runs until its limit, giving the open call
        // time to act before the checks.
        AppRunner.waitFor(() -> false, 200);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("无法打开无效地址"));
    }

    @Test
    public void featureTipShowsOnceAndClosesOnKnown() throws Exception {
        BrowsePageActivity page = (BrowsePageActivity) open("http://news.example/list");
        // Clears the recorded tip keys so that the tip keyed 2 counts as not yet shown.
        CacheFactory.refresSpCache("app_tip_flag", String.class, "");
        // One tip keyed "2", with its x, y, w and h values.
        JSONArray tips = new JSONArray("[{\"2\":{\"x\":10,\"y\":20,\"w\":40,\"h\":30}}]");
        page.showNextKnownTipView(tips);
        View known = page.findViewById(R.id.iv_known);
        assertNotNull(known);
        // Showing the tip records its key followed by a comma, here "2,", in app_tip_flag.
        assertTrue(CacheFactory.loadSpCache("app_tip_flag", String.class, "").contains("2,"));
        known.performClick();
        assertNull(page.findViewById(R.id.iv_known));
        // The same tips again: key 2 is already recorded, so no tip view appears this time.
        page.showNextKnownTipView(tips);
        assertNull(page.findViewById(R.id.iv_known));
    }
}
