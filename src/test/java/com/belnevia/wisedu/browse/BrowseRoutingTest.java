/*
 * Checks, one rule per test, which links the browser's web view client takes over and where it
 * sends them. For every call, the tap helper builds a fresh BrowsePageActivity on a portal home
 * page and passes the link to shouldOverrideUrlLoading, returning whether the client consumed it;
 * next then reads the activity that handling started. tearDown clears the static overrides config
 * that overriddenAddressLoadsReplacement sets.
 */
package com.belnevia.wisedu.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.model.OssAppConfig;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.google.gson.Gson;
import com.module.basis.util.sp.SPCacheUtil;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each link routing rule of the in-app browser, as its web view hands links over. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRoutingTest {

    /**
     * Page built by the most recent tap call; next and the assertions read from it.
     */
    private BrowsePageActivity page;

    private boolean tap(String url) throws Exception {
        // setup() runs the full lifecycle, so the web view and its client exist before the link is
        // handed over.
        page = Robolectric.buildActivity(BrowsePageActivity.class,
                new Intent().putExtra("title", "Page").putExtra("url", "http://portal.example/home")).setup().get();
        SystemWebView view = (SystemWebView) BrowsePageTest.webView(page);
        return view.getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // The overrides config is static on HomeActivity; leaving it set would reroute links in
        // later tests.
        HomeActivity.mGlobalOssAppConfig = null;
    }

    @Test
    public void registerSuccessAsksToLogIn() throws Exception {
        assertTrue(tap("http://portal.campusapp.example/register/success.html"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注册成功，请登录！", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.findViewById(R.id.alert_btn_positive).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void passwordChangedLogsOut() throws Exception {
        AppRunner.signIn("tk1", "u1", "t1");
        // The password-change address is read from stored settings, so the tapped link matches
        // only after this key is set; the match is expected to sign the user out and open
        // GuideActivity.
        SPCacheUtil.putString("password_modify_success_url", "http://ids.example/pwd/done");
        assertTrue(tap("http://ids.example/pwd/done"));
        assertFalse(SystemManager.getInstance().isLogin());
        assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shopLinkOpensShopPage() throws Exception {
        // The url parameter arrives percent-encoded; %3A, %2F, %3F and %3D decode to :, /, ? and
        // =, which gives the address checked below.
        assertTrue(tap("mamp://youzan?url=http%3A%2F%2Fshop.example%2Fitem%3Fid%3D3"));
        assertEquals("http://shop.example/item?id=3", next().getStringExtra("url"));
    }

    @Test
    public void documentOpensInViewer() throws Exception {
        // The upper-case .PDF extension must still lead to a viewer intent, so the extension check
        // has to ignore case.
        assertTrue(tap("http://files.example/docs/Report.PDF"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://files.example/docs/Report.PDF", view.getDataString());
    }

    @Test
    public void otherSchemeGoesToSystem() throws Exception {
        // A scheme the browser does not handle itself is passed to the system as ACTION_VIEW, with
        // the link as its data.
        assertTrue(tap("tel:10086"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
    }

    @Test
    public void overriddenAddressLoadsReplacement() throws Exception {
        HomeActivity.mGlobalOssAppConfig = new Gson().fromJson(
                "{\"overrideUrls\":[{\"originUrl\":\"http://old.example/\",\"descUrl\":\"http://new.example/app\"}]}", OssAppConfig.class);
        assertTrue(tap("http://old.example/app?x=1"));
        assertEquals("http://new.example/app", shadowOf(BrowsePageTest.webView(page)).getLastLoadedUrl());
    }

    @Test
    public void kuolieLinkOpensItsUrl() throws Exception {
        assertTrue(tap("mamp://kuolie?url=http%3A%2F%2Fk.example%2Fx"));
        assertEquals("http://k.example/x", next().getStringExtra("url"));
    }

    @Test
    public void plainLinkStaysInWebView() throws Exception {
        // false means the web view loads the link itself and no other activity is started.
        assertFalse(tap("http://news.example/item/7"));
        assertNull(next());
    }
}
