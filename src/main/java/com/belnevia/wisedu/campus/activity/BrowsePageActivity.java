/*
 * Hosts a Cordova web page under a native title bar. The static open, openWithPermission and
 * openApp helpers pack a title, URL and layout flags into an Intent. init and
 * callSuperOnCreateBefore read them back, initView hands the title-bar views to mH5PageParameter,
 * and show asks the presenter to load the possibly rewritten URL. getCordovaHolder builds the web
 * view once and installs a link interceptor that sends special URLs to dialogs, logout, file
 * opening, other apps or replacement URLs. The hardware back key and the back button share one
 * path that walks web history before closing, and the static mOpenAppFlag links openApp to
 * needPullMode.
 */
package com.belnevia.wisedu.campus.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kf5.sdk.im.ui.BaseChatActivity;
import com.module.basis.system.net.cookie.CookieJarManager;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.ui.view.widget.WaveProgressUtil;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.wisedu.module.IClientModuleHelper;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.module.IGetWebView;
import com.belnevia.wisedu.campus.activity.module.WebViewScrollToAnim;
import com.belnevia.wisedu.campus.holder.cordova.CordovaHolder;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.BaseCommActivity;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshCustomRes;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.campus.mvp.presenter.app.BrowsePagePresenter;
import com.belnevia.wisedu.campus.mvp.view.app.IBrowsePageView;
import com.belnevia.wisedu.plus.model.OssAppConfig;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.belnevia.wisedu.plus.utils.ShareUtils;
import com.belnevia.wisedu.user.bean.event.FeedBackEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.config.PageProgressLisenter;
import org.apache.cordova.engine.IShouldOverrideUrlLoading;
import org.apache.cordova.engine.SystemWebView;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonAlertDialog;
import unnamed.KeyboardUtils;
import unnamed.H5LinkHandler;
import okhttp3.HttpUrl;
import unnamed.TipOffset;
import unnamed.TipViewStyle;
import unnamed.StatusBarHelper;

import zhy.com.highlight.HighLight;

/**
 * Implements View.OnClickListener only for the tip overlay's iv_known button; every other control
 * gets its own anonymous listener.
 */
public class BrowsePageActivity extends BaseCommActivity<BrowsePagePresenter> implements View.OnClickListener, IClientModuleHelper, IBrowsePageView {

    private static final String TAG = "BrowsePageActivity";

    private Button mBackBtn;
    private LinearLayout mBackLl;
    private RelativeLayout mRlContainer;
    private String mTitle;
    private TextView mTvTitle;
    private String mUrl;
    private RelativeLayout mRlRoot;
    /**
     * Built lazily by getCordovaHolder and reused afterwards; the scroll animator's IGetWebView
     * yields null while this is still unset.
     */
    private CordovaHolder mCordovaHolder;
    /**
     * Created by showNextKnownTipView; onClick only steps through it, because the iv_known button
     * it handles lives in that overlay's tip layout.
     */
    private HighLight mHightLight;
    private long mShowTime;

    private View mTitleBar;
    private View mTitleBarNoSplit;
    private boolean isHideTitle;
    /**
     * Title-bar colour from the intent; init adds a missing '#', so 'ffffff' becomes '#ffffff'
     * before initView passes it to Color.parseColor.
     */
    private String navBarBgColor;

    private View split;

    /**
     * Static, so every instance shares it: openApp sets it before starting the page, and building
     * the Cordova holder or leaving through the back handler clears it.
     */
    private static boolean mOpenAppFlag = false;

    /**
     * Read in callSuperOnCreateBefore; true selects the full-page layout and, in initView, a
     * transparent title bar with no title text.
     */
    private boolean isFullWebView;
    private AppService appService;

    /**
     * False only while the flag raised by openApp is still set, that is, until the first
     * getCordovaHolder call or a back exit clears it.
     */
    @Override
    public boolean needPullMode() {
        return !mOpenAppFlag;
    }

    @Override
    public Class<BrowsePagePresenter> getPresenterClass() {
        return BrowsePagePresenter.class;
    }

    @Override
    public void init(Bundle bundle) {
        // super.init runs first; after that mUrl is rewritten in steps, and each later step sees
        // the URL produced by the earlier ones.
        super.init(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            this.mTitle = intent.getStringExtra("title");
            this.mUrl = intent.getStringExtra("url");
            TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();
            if (tenantInfo != null) {
                if ("YES".equalsIgnoreCase(tenantInfo.appCacheDisable)) {
                    if (!mUrl.contains("www.campusapp.example") && !mUrl.contains("schoolTimetable/mobile") && !mUrl.contains("mobile/mySchoolTimetable")) {
                        Log.e(TAG, "租户配置了忽略缓存&&非campusapp链接&&非课表链接，需要加上随机参数");

                        // HttpUrl.parse returns null for anything that is not an http or https
                        // URL, so such URLs skip the rewrite unchanged.
                        HttpUrl httpUrl = HttpUrl.parse(mUrl);
                        if (httpUrl != null) {
                            mUrl = httpUrl.newBuilder().addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis())).toString();
                        }
                    }
                }
            }
            // Only when the stored BUGLY_REPORT flag and KeyboardUtils.isDebugMode are both true
            // is cpdailyRemoteDebug=true appended, with the same null-guarded parse.
            if (SPCacheUtil.getBoolean("BUGLY_REPORT", false) && KeyboardUtils.isDebugMode()) {
                HttpUrl httpUrl = HttpUrl.parse(mUrl);
                if (httpUrl != null) {
                    mUrl = httpUrl.newBuilder().addQueryParameter("cpdailyRemoteDebug", "true").toString();
                }
            }
            if (!TextUtils.isEmpty(mUrl)) {
                Uri loadUrlUri = Uri.parse(mUrl);
                if (loadUrlUri != null) {
                    // A landscape query value of 'true', compared case-insensitively after
                    // trimming so ' TRUE ' also counts, locks the activity to landscape; any other
                    // or missing value leaves orientation alone.
                    String forceLandscape = loadUrlUri.getQueryParameter("landscape");
                    if (!TextUtils.isEmpty(forceLandscape) && "true".equalsIgnoreCase(forceLandscape.trim())) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
            this.isHideTitle = intent.getBooleanExtra("isHideTitle", false);
            this.navBarBgColor = intent.getStringExtra("navBarBgColor");
            // Only openApp puts appInfo, and only when it is non-null; initView shows the feedback
            // entry only if this is present with an appId.
            appService = intent.getParcelableExtra("appInfo");
            // mH5PageParameter receives the final rewritten URL, not the raw intent extra, and the
            // id extra as appId.
            mH5PageParameter.url = mUrl;
            mH5PageParameter.appId = getIntent().getStringExtra("id");

            if (!TextUtils.isEmpty(this.navBarBgColor) && !this.navBarBgColor.startsWith("#")) {
                this.navBarBgColor = "#" + this.navBarBgColor;
            }

        }
    }

    @Override
    public void callSuperOnCreateBefore() {
        // Both extras are read before delegating to super, because getContentViewId depends on
        // isFullWebView and would otherwise see its default false if super asks for the layout.
        // hasCordovaPermission defaults to true; openWithPermission is the only launcher here that
        // sets it.
        hasCordovaPermission = getIntent().getBooleanExtra("hasCordovaPermission", true);
        this.isFullWebView = getIntent().getBooleanExtra("isFullWebView", false);
        super.callSuperOnCreateBefore();
    }

    @Override
    public int getContentViewId() {
        if (isFullWebView) {
            return R.layout.activity_browse_full_page;
        } else {
            return R.layout.activity_browse_default_page;
        }
    }

    @Override
    public void initView() {
        mShowTime = System.currentTimeMillis();
        mRlRoot = findViewById(R.id.root_view);
        this.mTitleBar = findViewById(R.id.browse_title_bar);
        mTitleBarNoSplit = findViewById(R.id.browse_title_bar_relative);
        this.split = findViewById(R.id.split);
        mRlContainer = findViewById(R.id.ll_container);
        mBackBtn = findViewById(R.id.iv_back);
        mBackLl = findViewById(R.id.back_ll);

        // The close and right-side controls go into mH5PageParameter, the same object init already
        // filled with url and appId.
        mH5PageParameter.closeBtn = findViewById(R.id.btn_close);
        mH5PageParameter.closeLl = findViewById(R.id.close_ll);

        mH5PageParameter.rightBtn1 = findViewById(R.id.btn_right_1);
        mH5PageParameter.rightBtn2 = findViewById(R.id.btn_right_2);
        mH5PageParameter.feedBackTv = findViewById(R.id.feed_back);
        // The feedback entry appears only for pages opened with an AppService that has a non-empty
        // appId; its click passes that id, name and version to H5LinkHandler.openFeedBack with the
        // 'app_status' type.
        if (appService != null && !TextUtils.isEmpty(appService.appId)) {
            mH5PageParameter.feedBackTv.setVisibility(View.VISIBLE);
            mH5PageParameter.feedBackTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5LinkHandler.openFeedBack(BrowsePageActivity.this, "app_status", appService.appId, appService.getName(), appService.version);
                }
            });
        }
        mH5PageParameter.titleLl = findViewById(R.id.linear_title);
        mH5PageParameter.mainTitleTv = findViewById(R.id.main_title);
        mH5PageParameter.subTitleTv = findViewById(R.id.sub_title);
        mH5PageParameter.rightImg = findViewById(R.id.img_right);
        mH5PageParameter.rightImg1 = findViewById(R.id.img_right_1);
        mH5PageParameter.rightImg2 = findViewById(R.id.img_right_2);

        mTvTitle = findViewById(R.id.tv_title);

        //塞入外部区域
        mH5PageParameter.backBtn = mBackBtn;
        mH5PageParameter.backLl = mBackLl;
        mH5PageParameter.titleTv = mTvTitle;
        mH5PageParameter.titleBar = mTitleBar;
        mH5PageParameter.mTitleBarNoSplit = mTitleBarNoSplit;
        mH5PageParameter.split = split;

        // Close ignores web history: it hides the keyboard and finishes at once. The back handler
        // reveals it after its first goBack.
        mH5PageParameter.closeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(v);
                finish();
            }
        });
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCordovaHolder creates the holder if it does not exist yet, so the null check
                // only covers a holder whose web view is null.
                WebView webView = (WebView) getCordovaHolder().getWebView();
                if (webView == null) {
                    hideInput(view);
                    mOpenAppFlag = false;
                    finish();
                } else {
                    Uri uri = Uri.parse(mUrl);
                    if (uri != null && TextUtils.equals(uri.getQueryParameter("url"), webView.getUrl())) {
                        finish();
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                        mH5PageParameter.closeLl.setVisibility(View.VISIBLE);
                    } else {
                        hideInput(view);
                        mOpenAppFlag = false;
                        finish();
                    }
                }
            }
        });
        mTvTitle.setText(mTitle);
        if (this.isHideTitle) {
            this.mTitleBar.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.navBarBgColor)) {
            this.mTitleBarNoSplit.setBackgroundColor(Color.parseColor(this.navBarBgColor));
        }
        // Full-page mode replaces any navBarBgColor set just above with a transparent background,
        // hides the split line and title text, and swaps in a white back icon, so this block must
        // stay after the colour step.
        if (isFullWebView) {
            mTitleBarNoSplit.setBackgroundResource(R.color.transparent);
            split.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mBackBtn.setBackgroundResource(R.drawable.back_icon_white);
        }

        // Consumes clicks on the title bar without further action
        mTitleBar.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                         }
                                     }

        );
        // The animator is not kept in a field; it gets the web view lazily through IGetWebView,
        // which returns null until getCordovaHolder has run.
        new WebViewScrollToAnim(mTitleBarNoSplit, new IGetWebView() {
            @Override
            public WebView getWebView() {
                return mCordovaHolder != null ? (WebView) mCordovaHolder.getWebView() : null;
            }
        });

        // Tint the status bar white
        mTitleBarNoSplit.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays the white tint until the title bar's message queue runs; API 23
                // and later pass 0 as the last argument and earlier versions pass 120.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarHelper.setColor(BrowsePageActivity.this, Color.parseColor("#ffffff"), 0);
                } else {
                    StatusBarHelper.setColor(BrowsePageActivity.this, Color.parseColor("#ffffff"), 120);
                }
            }
        });

        // The share icon appears only for question share pages, found by the
        // 'share.html?question=' substring, and only when SystemManager reports the amp3 version
        // enabled.
        if (mUrl.contains("share.html?question=") && SystemManager.getInstance().isAmp3VersionEnable()) {
            mH5PageParameter.rightImg2.setVisibility(View.VISIBLE);
            mH5PageParameter.rightImg2.setImageResource(R.drawable.share_icon);
            mH5PageParameter.rightImg2.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The title is read at click time, so a title set
                                                            // after the page loaded is the one shared, with the
                                                            // launch URL and the constant 4 passed to
                                                            // FreshCustomRes.
                                                            String title = mTvTitle.getText().toString();
                                                            FreshCustomRes freshCustomRes = new FreshCustomRes(title, null, mUrl, "点击查看更多", 4);
                                                            ShareUtils.share(BrowsePageActivity.this, freshCustomRes);
                                                        }
                                                    }

            );
        }

    }

    @Override
    public CordovaHolder getCordovaHolder() {
        // Memoized: the first call builds the holder in mRlContainer and installs the interceptor
        // and progress listener, and later calls return the same holder, so those hooks are
        // installed once.
        if (mCordovaHolder != null) {
            return mCordovaHolder;
        }
        mCordovaHolder = super.getCordovaHolder(this.mRlContainer);
        // Building the holder clears the shared open-app flag, so needPullMode returns true from
        // here on.
        mOpenAppFlag = false;
        View view = mCordovaHolder.getWebView();
        // The interceptor is installed only when the holder's view is a SystemWebView; with any
        // other view type no interceptor is set.
        if (view instanceof SystemWebView) {
            ((SystemWebView) view).getWebViewClient().setShouldOverrideUrlLoading(
                    new IShouldOverrideUrlLoading() {
                        // Returning true consumes the link and false lets the web view load it.
                        // Checks run in order and the first match wins: registration success page,
                        // stored password-change URL, the two prefixes for H5LinkHandler, document
                        // files, external schemes, payment links, then override rules for web
                        // links.
                        @Override
                        public boolean shouldOverrideUrlLoading(String url) {
                            // 拦截注册成功的回调，然后弹框提示用户
                            if (url.equals("http://portal.campusapp.example/register/success.html")) {
                                // The dialog is built on the main thread against whatever activity
                                // is in the foreground, and its confirm button finishes this page.
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonAlertDialog dialog = new CommonAlertDialog(BaseActivity.getForegroundActivity()).builder();
                                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                        dialog.setTitle("友情提示");
                                        dialog.setMsg("注册成功，请登录！");
                                        dialog.show();
                                    }
                                });
                                return true;
                            } else if (SPCacheUtil.getString("password_modify_success_url", "").equals(url)) {
                                // A link equal to the password-change success URL stored in
                                // SPCacheUtil logs the user out through the login page instead of
                                // loading.
                                SystemManager.getInstance().logoutByOpenLoginPage();
                                return true;
                            } else if (url.startsWith("mamp://youzan") || url.startsWith("campusnextins://mamp://youzan")) {
                                H5LinkHandler.openYouzan(BrowsePageActivity.this, url, "", "");
                                return true;
                            } else {

                                String decodeUrl = Uri.decode(url.toLowerCase());
                                Uri uri = Uri.parse(decodeUrl);
                                String filePath = uri.getLastPathSegment();
                                if (filePath != null && uri.getQueryParameterNames().size() == 0) {
                                    if (filePath.endsWith(".jpeg")
                                            || filePath.endsWith(".jpg")
                                            || filePath.endsWith(".png")
                                            || filePath.endsWith(".zip")
                                            || filePath.endsWith(".rar")
                                            || filePath.endsWith(".doc")
                                            || filePath.endsWith(".docx")
                                            || filePath.endsWith(".ppt")
                                            || filePath.endsWith(".pptx")
                                            || filePath.endsWith(".xls")
                                            || filePath.endsWith(".xlsx")
                                            || filePath.endsWith(".pdf")) {
                                        KeyboardUtils.openFile(BrowsePageActivity.this, url, filePath);
                                        return true;
                                    }
                                }

                                // App, mail, map and phone schemes go to an ACTION_VIEW intent; a
                                // missing handler is swallowed and the link is still consumed, so
                                // the web view never loads it.
                                if (url.startsWith("campusnextins")
                                        || url.startsWith("mailto:")
                                        || url.startsWith("geo:")
                                        || url.startsWith("tel:")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // 设备上没有能打开此链接的应用
                                    }
                                    return true;
                                } else if (url.startsWith("weixin://wap/pay?")) {
                                    // Payment deep links get the same ACTION_VIEW handling and are
                                    // consumed even when nothing can open them.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);

                                    intent.setData(Uri.parse(url));

                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // 设备上没有能打开此链接的应用
                                    }
                                    return true;
                                } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mamp://")) {
                                    // 处理用于替换的url
                                    if (HomeActivity.mGlobalOssAppConfig != null
                                            && HomeActivity.mGlobalOssAppConfig.getOverrideUrls() != null
                                            && !HomeActivity.mGlobalOssAppConfig.getOverrideUrls().isEmpty()) {
                                        List<OssAppConfig.OverrideUrlsEntity> overriteUrlList = HomeActivity.mGlobalOssAppConfig.getOverrideUrls();
                                        for (OssAppConfig.OverrideUrlsEntity overrideUrl : overriteUrlList) {
                                            if ((!TextUtils.isEmpty(overrideUrl.getOriginUrl()) && !TextUtils.isEmpty(overrideUrl.getDescUrl()))
                                                    && url.startsWith(overrideUrl.getOriginUrl())) {
                                                mPresenter.loadUrl(overrideUrl.getDescUrl());
                                                return true;
                                            }
                                        }
                                    }

                                    // http, https and mamp links that match no override go on to
                                    // load normally, except the kuolie form, which
                                    // H5LinkHandler.openKuolie handles.
                                    if (url.startsWith("mamp://kuolie?")) {
                                        H5LinkHandler.openKuolie(BrowsePageActivity.this, url);
                                        return true;
                                    }
                                } else {
                                    // Any other scheme is handed to the system and consumed even
                                    // when no app can open it.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);

                                    intent.setData(Uri.parse(url));

                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // 设备上没有能打开此链接的应用
                                    }
                                    return true;
                                }
                            }
                            // Reached only by http, https and mamp links not handled above, which
                            // the web view then loads itself.
                            return false;
                        }
                    });
        }
        // Each finished page load hides the wave progress and applies the white status bar again;
        // the other callbacks are left empty.
        mCordovaHolder.setPageProgressLisenter(new PageProgressLisenter() {
            @Override
            public void endLoading() {
                closeWaveProgress();
                mTitleBarNoSplit.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            StatusBarHelper.setColor(BrowsePageActivity.this, Color.parseColor("#ffffff"), 0);
                        } else {
                            StatusBarHelper.setColor(BrowsePageActivity.this, Color.parseColor("#ffffff"), 120);
                        }
                    }
                });
            }

            @Override
            public void startLoading(WebView mSystemWebView) {
            }

            @Override
            public void setJavascriptMonitor(WebView systemWebView) {
            }

            @Override
            public void progress(int progress) {


            }
        });
        return this.mCordovaHolder;
    }

    @Override
    public void show() {
        // Loads mUrl as rewritten in init, with any timestamp or debug parameter, not the raw
        // intent extra.
        mPresenter.loadUrl(mUrl);
    }

    @Override
    public void initWaveProgress() {
        // closeWaveProgress uses these fields, so they must be set before the first endLoading
        // callback arrives.
        this.waveView = findViewById(R.id.wave_view);
        this.progressView = findViewById(R.id.wpv);
        this.progressUtil = new WaveProgressUtil();
        progressUtil.initWaveView(this.progressView);
    }

    private void closeWaveProgress() {
        this.waveView.setVisibility(View.GONE);
        this.progressUtil.setProgress();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event is consumed, whether down, up or repeat; only the first down press
        // clicks the back button, so hardware back follows the same history-or-finish path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0
                    && mBackLl != null) {
                mBackLl.performClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isNeedEventBus() {
        // Returns true; onMessageTip below is this class's EventBus subscriber for FeedBackEvent.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each press on the overlay's iv_known button moves to the next highlight, or removes the
        // overlay after the last one.
        switch (v.getId()) {
            case R.id.iv_known:
                if (mHightLight.isNext()) {
                    mHightLight.next();
                } else {
                    mHightLight.remove();
                }
                break;
        }
    }

    /**
     * Reads the first object of tipViewArray, whose keys name tips and whose values hold x, y, w
     * and h in dp, and shows a one-time highlight for tip '2'. Names already in the comma-joined
     * app_tip_flag cache are skipped, so a tip is shown only once.
     */
    public void showNextKnownTipView(JSONArray tipViewArray) {
        String spFlag = CacheFactory.loadSpCache("app_tip_flag", String.class, "");
        mHightLight = new HighLight(this).autoRemove(false).intercept(true).enableNext();
        List<View> viewList = new ArrayList<>(2);
        mHightLight.anchor(mRlRoot);
        try {
            JSONObject tipViewArrayJSONObject = tipViewArray.getJSONObject(0);
            JSONArray tipViewArrayNames = tipViewArrayJSONObject.names();
            int tipSize = tipViewArrayNames.length();

            for (int index = 0; index < tipSize; index++) {
                String name = tipViewArrayNames.getString(index);
                JSONObject entry = tipViewArrayJSONObject.getJSONObject(name);
                int dpDeviationX = entry.getInt("x");
                int dpDeviationY = entry.getInt("y");
                int dpWidth = entry.getInt("w");
                int dpHeight = entry.getInt("h");
                // Negative offsets or a size that is not positive skip the entry without marking
                // it as seen.
                if (dpDeviationX < 0 || dpDeviationY < 0 || dpWidth <= 0 || dpHeight <= 0) {
                    continue;
                }
                // The cache is checked with contains on the joined string, so a name counts as
                // seen if it appears anywhere in it.
                if (spFlag.contains(name)) {
                    continue;
                }
                spFlag += name + ",";
                View tipDeviationView = new View(this);

                RelativeLayout.LayoutParams tipDeviationViewParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(dpWidth), UIUtils.dip2px(dpHeight));
                // Offsets and sizes are converted from dp to px, and outside full-page mode the
                // title bar height is added to the top. E.g. x=10, y=20, w=100, h=40 gives a
                // 100x40 dp anchor placed dip2px(10) from the left and dip2px(20) plus the bar
                // height from the top.
                tipDeviationViewParams.topMargin = UIUtils.dip2px(dpDeviationY) + (this.isFullWebView ? 0 : UIUtils.getDimens(R.dimen.public_title_bar_height));
                tipDeviationViewParams.leftMargin = UIUtils.dip2px(dpDeviationX);
                tipDeviationView.setLayoutParams(tipDeviationViewParams);
                mRlRoot.addView(tipDeviationView);
                // Every valid, unseen tip gets an anchor view and is marked seen, but only the
                // name '2' gets a highlight, shifted left by 16 times getDip10.
                if ("2".equals(name)) {
                    TipViewStyle topTipInfo = new TipViewStyle();
                    TipOffset tipOffset = new TipOffset(-UIUtils.getDip10() * 16, 0);
                    mHightLight.addHighLight(tipDeviationView, R.layout.user_center_tip_view, R.id.iv_known, this, tipOffset, topTipInfo);
                    viewList.add(tipDeviationView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no highlight added, the method returns before saving, so names appended to spFlag
        // in this call are not kept.
        if (viewList.size() == 0) {
            return;
        }
        // The updated seen list is saved before the overlay is shown.
        CacheFactory.refresSpCache("app_tip_flag", String.class, spFlag);
        mHightLight.show();
    }


    @Override
    public boolean needCordova() {
        return true;
    }

    private void hideInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Like every launcher, it rejects an empty URL with a warning message and starts from the
     * current foreground activity; unlike the others, it also passes a caller-chosen
     * shence_position.
     */
    public static void open(String title, String url, String shencePosition) {
        if (TextUtils.isEmpty(url)) {
            MessageManager.showMessage("无法打开无效地址", MessageManager.SingleMessageType.WARNING, 1500);
            return;
        }
        BaseActivity activity = BaseActivity.getForegroundActivity();
        Intent intent = new Intent(activity, BrowsePageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("shence_position", shencePosition);
        intent.putExtra("isHideTitle", false);
        intent.putExtra("navBarBgColor", "");
        intent.putExtra("isFullWebView", false);
        activity.startActivity(intent);
    }

    public static void open(String title, String url) {
        // Delegates with the title shown and an empty colour, ending in the five-argument open
        // with isFullWebView false.
        open(title, url, false, "");
    }

    /**
     * The only launcher that sets hasCordovaPermission; shence_position is fixed to a constant
     * label.
     */
    public static void openWithPermission(String title, String url, boolean hasCordovaPermission) {
        if (TextUtils.isEmpty(url)) {
            MessageManager.showMessage("无法打开无效地址", MessageManager.SingleMessageType.WARNING, 1500);
            return;
        }
        BaseActivity activity = BaseActivity.getForegroundActivity();
        Intent intent = new Intent(activity, BrowsePageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("shence_position", "同学圈");
        intent.putExtra("isHideTitle", false);
        intent.putExtra("navBarBgColor", "");
        intent.putExtra("isFullWebView", false);
        intent.putExtra("hasCordovaPermission", hasCordovaPermission);
        activity.startActivity(intent);
    }

    public static void open(String title, String url, boolean isHideTitle, String navBarBgColor) {
        open(title, url, isHideTitle, navBarBgColor, false);
    }

    /**
     * The full launcher; an empty navBarBgColor keeps the layout's own title-bar colour, because
     * init and initView skip empty values.
     */
    public static void open(String title, String url, boolean isHideTitle, String navBarBgColor, boolean isFullWebView) {
        if (TextUtils.isEmpty(url)) {
            MessageManager.showMessage("无法打开无效地址", MessageManager.SingleMessageType.WARNING, 1500);
            return;
        }
        BaseActivity activity = BaseActivity.getForegroundActivity();
        Intent intent = new Intent(activity, BrowsePageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isHideTitle", isHideTitle);
        intent.putExtra("navBarBgColor", navBarBgColor);
        intent.putExtra("isFullWebView", isFullWebView);
        activity.startActivity(intent);
    }

    /**
     * Logs the launch with BuglyLog, checks login state, copies web view cookies for the URL when
     * BUGLY_REPORT is set, and then raises the shared open-app flag before starting the page.
     */
    public static void openApp(String title, String url, AppService appInfo) {
        if (TextUtils.isEmpty(url)) {
            MessageManager.showMessage("无法打开无效地址", MessageManager.SingleMessageType.WARNING, 1500);
            return;
        }

        BuglyLog.e(TAG, BaseChatActivity.getCustomParams(false).toString() + " 打开App时：title=" + title + ",openUrl=" + url + ",appService=" + new Gson().toJson(appInfo));

        LoginV5Helper.checkLoginState();

        if (SPCacheUtil.getBoolean("BUGLY_REPORT", false)) {
            CookieJarManager.getCookiesFromWebView(url);
        }

        // Set before startActivity, so the new page's needPullMode returns false until its holder
        // is built.
        mOpenAppFlag = true;

        BaseActivity activity = BaseActivity.getForegroundActivity();
        Intent intent = new Intent(activity, BrowsePageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("openApp", true);
        intent.putExtra("progressShow", true);
        if (appInfo != null) {
            intent.putExtra("appInfo", appInfo);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any FeedBackEvent delivered to this page shows an unsupported-link alert on the main thread;
     * the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageTip(FeedBackEvent event) {
        alertWarn("不支持的链接类型");
    }
}
