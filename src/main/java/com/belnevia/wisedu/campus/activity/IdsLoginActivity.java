/*
 * Signs the user in through a web login page served for the school's IDS or CAS server. initView
 * reads the login type, the tenant and the add-identity flag from the intent; the tenant falls
 * back to the cached "tenant_id". It then enables JavaScript and registers LoginBridge as
 * loginBridge. loadLoginH5 builds the page URL from those fields, so it must run after initView.
 * When the page calls onLogin, the bridge switches to the UI thread, records the CASTGC cookie in
 * temp_castgc and hands the credentials and secret to the presenter, which performs the sign-in.
 */
package com.belnevia.wisedu.campus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.belnevia.wisedu.campus.mvp.base.BaseCommActivity;
import com.belnevia.wisedu.campus.mvp.presenter.app.IdsLoginPresenter;
import com.belnevia.wisedu.campus.mvp.view.app.ILoginView;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.module.basis.system.net.cookie.CookieJarManager;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;

import okhttp3.Cookie;

/**
 * 学校统一身份认证登录页（stand-in for the school's IDS/CAS sign-in page: a WebView page served by
 * the backend; after the user signs in, the page hands the encrypted ticket to the JS bridge）
 */
public class IdsLoginActivity extends BaseCommActivity<IdsLoginPresenter> implements ILoginView {

    /** 登录页写下的 CASTGC，登录成功后清除 */
    public static String temp_castgc;

    private WebView mWebView;
    /**
     * "CAS" in any letter case selects the CAS server; any other value, including null, selects
     * IDS.
     */
    private String mLoginType;
    private String mTenantId;
    private boolean mIsAddIdentity;

    @Override
    public int getContentViewId() {
        return R.layout.activity_ids_login;
    }

    @Override
    public Class<IdsLoginPresenter> getPresenterClass() {
        return IdsLoginPresenter.class;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        mLoginType = getIntent().getStringExtra("loginType");
        mTenantId = getIntent().getStringExtra("tenant_id");
        if (TextUtils.isEmpty(mTenantId)) {
            // A missing or empty tenant in the intent falls back to the cached value, or to "" if
            // nothing is cached.
            mTenantId = SPCacheUtil.getString("tenant_id", "");
        }
        mIsAddIdentity = getIntent().getBooleanExtra("add_identity", false);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        String loginName = getIntent().getStringExtra("loginName");
        titleBar.setTitleName(TextUtils.isEmpty(loginName) ? UIUtils.getString(R.string.core_login_title) : loginName);

        mWebView = (WebView) findViewById(R.id.ids_login_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The name "loginBridge" must match the object the page's script calls.
        mWebView.addJavascriptInterface(new LoginBridge(), "loginBridge");
    }

    @Override
    public Activity getPageActivity() {
        return this;
    }

    @Override
    public void loadLoginH5() {
        boolean isCas = "CAS".equalsIgnoreCase(mLoginType);
        // An explicit server extra wins; otherwise the path is built from the base API URL string
        // resource.
        String server = getIntent().getStringExtra(isCas ? "cas_auth_server" : "ids_auth_server");
        if (TextUtils.isEmpty(server)) {
            server = UIUtils.getString(R.string.api_base_url) + (isCas ? "cas/login" : "ids");
        }
        // CAS uses the server address as it is, while IDS appends "/login". For example, IDS with
        // no extra loads base + "ids/login?tenantId=...&joinType=...", and a null login type sends
        // an empty joinType.
        Uri.Builder builder = Uri.parse(isCas ? server : server + "/login").buildUpon()
                .appendQueryParameter("tenantId", mTenantId)
                .appendQueryParameter("joinType", mLoginType == null ? "" : mLoginType);
        if (getIntent().getBooleanExtra("hide_register", false)) {
            builder.appendQueryParameter("hideRegister", "true");
        }
        mWebView.loadUrl(builder.build().toString());
    }

    /**
     * 登录页的 JS 接口：window.loginBridge.onLogin(joinType, optsSecret, username, password)
     */
    private class LoginBridge {
        @JavascriptInterface
        public void onLogin(final String joinType, final String optsSecret, final String username, final String password) {
            // Methods marked @JavascriptInterface run on a WebView thread, so the dialog and the
            // presenter calls are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cookie is read before the presenter is called, so temp_castgc is already
                    // set while the login request runs.
                    temp_castgc = readCasTgc();
                    MessageManager.showProgressDialog("登录中...", false);
                    mPresenter.setLoginInfo(username, password);
                    mPresenter.idsLoginByType(mIsAddIdentity, mTenantId, joinType, optsSecret);
                }
            });
        }
    }

    private String readCasTgc() {
        // This looks through the cookies CookieJarManager returns for the page currently loaded;
        // it returns null when no CASTGC is among them.
        for (Cookie cookie : CookieJarManager.getCookiesFromWebView(mWebView.getUrl())) {
            if ("CASTGC".equals(cookie.name())) {
                return cookie.value();
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the page here; SystemBootManager decides
        // what happens with LOGIN_PAGE_CLOSE.
        SystemBootManager.getInstance().bootGuide(SystemBootManager.LOGIN_PAGE_CLOSE, this);
    }
}
