package com.belnevia.wisedu.campus.mvp.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.ui.mvp.BaseCommPresenter;
import com.module.basis.ui.view.widget.WaveProgressUtil;
import com.belnevia.wisedu.campus.holder.cordova.CordovaHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Template screen: init(extras) -> layout -> presenter -> initView/initViewConfig -> wave progress
 * -> Cordova page -> show(). Subclasses fill the steps they need.
 */
public abstract class BaseCommActivity<P extends BaseCommPresenter> extends BaseActivity {

    protected P mPresenter;

    /** Whether the hosted H5 page may use the Cordova bridge; read before the page is created. */
    protected boolean hasCordovaPermission = true;

    protected View waveView;
    protected View progressView;
    protected WaveProgressUtil progressUtil;

    protected H5PageParameter mH5PageParameter = new H5PageParameter();

    private CordovaHolder mBaseCordovaHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        callSuperOnCreateBefore();
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        init(savedInstanceState);
        if (isNeedFixStatusBar() && Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isNeedStatusBarDarkMode() && Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getContentViewId());
        initView();
        initViewConfig();
        initWaveProgress();
        if (needCordova()) {
            getCordovaHolder();
        }
        if (isNeedEventBus()) {
            EventBus.getDefault().register(this);
        }
        show();
    }

    private P createPresenter() {
        Class<P> presenterClass = getPresenterClass();
        if (presenterClass == null) {
            return null;
        }
        try {
            return presenterClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + presenterClass, e);
        }
    }

    /** Runs before super.onCreate, e.g. to read extras that choose the theme or layout. */
    public void callSuperOnCreateBefore() {
    }

    /** Reads the extras. */
    public void init(Bundle bundle) {
    }

    public abstract int getContentViewId();

    public abstract Class<P> getPresenterClass();

    public abstract void initView();

    public void initViewConfig() {
    }

    public void initWaveProgress() {
    }

    /** Hands the page to the presenter; screens with their own first step override it. */
    public void show() {
        if (mPresenter != null) {
            mPresenter.startShow();
        }
    }

    public boolean needCordova() {
        return false;
    }

    /** Whether the page may be pulled past its edges. */
    public boolean needPullMode() {
        return true;
    }

    public boolean isNeedEventBus() {
        return false;
    }

    public boolean isNeedFixStatusBar() {
        return false;
    }

    public boolean isNeedStatusBarDarkMode() {
        return false;
    }

    public H5PageParameter getH5PageParameter() {
        return mH5PageParameter;
    }

    /** The page's holder, filling the content view. */
    public CordovaHolder getCordovaHolder() {
        if (mBaseCordovaHolder == null) {
            mBaseCordovaHolder = getCordovaHolder((ViewGroup) findViewById(android.R.id.content));
        }
        return mBaseCordovaHolder;
    }

    /** Creates a page holder whose WebView fills container. */
    public CordovaHolder getCordovaHolder(ViewGroup container) {
        CordovaHolder holder = new CordovaHolder(this, hasCordovaPermission);
        View webView = holder.getWebView();
        webView.setOverScrollMode(needPullMode() ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        container.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }

    public void alertWarn(String msg) {
        MessageManager.showMessage(msg, MessageManager.SingleMessageType.WARNING, 1500);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
