/*
 * Drives the app's startup screens as one shared instance: callers report a page event code with
 * the activity it came from, and bootGuide switches on that code to open the guide, home or login
 * page, preload a start-page ad, or tear down when home closes. On the welcome-show event a pool
 * thread decides whether the bundled script must be reloaded; either the loader calls onFinish or
 * it is called directly, which unzips a package and posts a welcome-close event to the main
 * thread. mCurrentPage is shared by every path: each bootGuide call overwrites it, and delayed
 * runnables read it later. getUserInfoAndTenantInfo fetches tenant and user data together and
 * reports completion whether the fetch succeeds or fails.
 */
package com.belnevia.wisedu.campus.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.module.basis.comm.ModuleCommImpl;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.comm.publicclazz.ShareConfig;
import com.module.basis.system.cache.db.impl.CacheDao;
import com.module.basis.system.manager.thread.ThreadManager;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.log.LogUtil;
import com.module.basis.util.net.NetWorkUtil;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wisedu.mamputils.JsLoader;
import com.wisedu.pluginimpl.compplugin.Des3;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.mvp.data.biz.StartPageAdCallback;
import com.belnevia.wisedu.campus.mvp.data.biz.impl.WelcomeBizImpl;
import com.belnevia.wisedu.campus.mvp.model.bean.AdItem;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.campus.mvp.view.app.IGuideView;
import com.belnevia.wisedu.plus.model.AppBasicInfo;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperFun;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.ui.home.HomeContract;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.belnevia.wisedu.user.bean.event.RefreshTenantAppConfigEvent;

import io.reactivex.functions.BiFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RongCloudLogger;
import unnamed.RequestManager;
import unnamed.TenantInfoStore;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动View统一管理类
 */
public class SystemBootManager implements JsLoader.Callback {

    /**
     * Event codes passed to bootGuide; only these values have a case there, and any other value
     * does nothing.
     */
    public static final int WELCOME_PAGE_CLOSE = 2;
    public static final int GUIDE_PAGE_OPEN    = 3;
    public static final int GUIDE_PAGE_CLOSE    = 4;
    public static final int LOGIN_PAGE_OPEN    = 5;
    public static final int LOGIN_PAGE_CLOSE    = 6;
    public static final int HOME_PAGE_OPEN = 7;
    public static final int HOME_PAGE_CLOSE = 8;
    public static final int WELCOME_PAGE_SHOW = 11;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SystemBootManager mManger = new SystemBootManager();
    private String TAG = "SystemBootManger";
    /**
     * The activity behind the most recent event; bootGuide overwrites it on every call, even with
     * null, and some paths reset it to null after finishing it.
     */
    private Activity mCurrentPage;
    private SystemBootManager() {
    }

    public static SystemBootManager getInstance(){
        return mManger;
    }

    /**
     * Stores host first, then acts on openPage; callbacks and delayed runnables started here read
     * mCurrentPage when they run, not the host of this call.
     */
    public void bootGuide(int openPage, Activity host){
        this.mCurrentPage = host;
        switch (openPage){
            case WELCOME_PAGE_CLOSE:
                // onFinish may pass null when no page is known, so the foreground activity is used
                // instead.
                if (mCurrentPage == null){
                    mCurrentPage = BaseActivity.getForegroundActivity();
                }

                // isNeedShowGuide writes the stored version name as a side effect, so after an
                // upgrade the guide shows on the first check only, unless the tenant ID is empty.
                if (isNeedShowGuide()){
                    // The 500 ms delay lets the welcome page stay visible briefly; the page is
                    // finished and the reference cleared so it is not reused.
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent    = new Intent(mCurrentPage, GuideActivity.class);
                            mCurrentPage.startActivity(intent);
                            mCurrentPage.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            mCurrentPage.finish();
                            mCurrentPage = null;
                        }
                    }, 500);
                }else {
                    // Tenant and user data are fetched and cached before choosing between home and
                    // login.
                    getUserInfoAndTenantInfo(new OnGetInfoCallback() {
                        @Override
                        public void onGetFinish() {
                            UIUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Logged in: open home over any existing instance, finish the
                                    // welcome page and queue the failed-publish task. Otherwise
                                    // the login page opens and the welcome page is not finished
                                    // here.
                                    if (SystemManager.getInstance().isLogin()){
                                        Intent intent    = new Intent(mCurrentPage, HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mCurrentPage.startActivity(intent);
                                        mCurrentPage.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        mCurrentPage.finish();
                                        mCurrentPage = null;
                                        PublishFreshManager.getInstance().buildErrorPublishTask();
                                    } else {
                                        LoginV5Helper.openLoginPage(mCurrentPage);
                                    }
                                }
                            },500);
                        }
                    });
                }
            break;

            case GUIDE_PAGE_OPEN:
                // Only pages implementing IGuideView can run the login check; others are ignored.
                if (mCurrentPage instanceof IGuideView){
                    ((IGuideView) mCurrentPage).checkIsLogin();
                }
                break;

            case GUIDE_PAGE_CLOSE:
                // After the guide, fresh tenant and user data are loaded before LoginV5Helper
                // decides where to go.
                getUserInfoAndTenantInfo(new OnGetInfoCallback() {
                    @Override
                    public void onGetFinish() {
                        LoginV5Helper.enterAfterGuide(mCurrentPage);
                    }
                });
                break;

            // Home has opened: any ad is closed or reloaded, WeChat sharing is registered and app
            // config is initialised.
            case HOME_PAGE_OPEN:
                loadingStartPageAd();
                registerWXAPI();
                ApplicationOpenHelper.initAppInfoConfig();
                break;

            case LOGIN_PAGE_CLOSE:
                // Finishes the activity passed with this event, so host must not be null for this
                // code.
                mCurrentPage.finish();
                break;

            case HOME_PAGE_CLOSE:
                // Resets the open flag, finishes home if known and closes the cache database.
                BaseActivity.mSuccessOpen = false;
                if(mCurrentPage!=null){
                    mCurrentPage.finish();
                }
                mCurrentPage = null;
                CacheDao.getInstance().closeDB();
                break;
            // After its task is queued, this case falls through to default, which only breaks.
            case WELCOME_PAGE_SHOW:
                ThreadManager.getShortPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String version = String.valueOf(NetWorkUtil.getVersionCode());
                        String localJsVersion = CacheFactory.loadSpCache("js_version", String.class, "");
                        File file = new File(JsLoader.getJsFilePath(UIUtils.getContext()));
                        // Reload when no version is stored, it differs, or the script file is
                        // gone. Example: version code 120, stored "118": store "120" and call
                        // loadJs, which reports back through onFinish. Stored "120" with the file
                        // present: onFinish runs at once.
                        if ((TextUtils.isEmpty(localJsVersion) || !version.equals(localJsVersion) || !file.exists())) {
                            CacheFactory.refresSpCache("js_version", String.class, version);
                            JsLoader.loadJs(UIUtils.getContext(), SystemBootManager.this,version);
                        } else {
                            // Runs on the pool thread; onFinish itself posts the next step to the
                            // main thread.
                            onFinish();
                        }
                    }
                });
            default:
            break;
        }
    }

    /**
     * 注册微信 share
     */
    private void registerWXAPI() {
        // 1、创建IWXAPI
        final IWXAPI api = WXAPIFactory.createWXAPI(UIUtils.getContext(), ShareConfig.WX_APP_ID, true);

        // 2、注册Appid到微信
        api.registerApp(ShareConfig.WX_APP_ID);
    }

    /**
     * Compares the current version name with the stored one and stores the current one on
     * mismatch, so only the first call after an install or upgrade returns true. Example: stored
     * "" returns true and stores the current name; the next call returns false.
     */
    public boolean isInstallNewVersion(){
        String currVsersionName = NetWorkUtil.getVersionName();
        String lastVsersionName = SPCacheUtil.getString("app_version_name", "");
        if (!currVsersionName.equals(lastVsersionName)){
            SPCacheUtil.putString("app_version_name", currVsersionName);
            return true;
        }else {
            return false;
        }
    }

    /**
     * The version check comes first and always runs, so its stored value is updated even when the
     * tenant ID is empty.
     */
    public boolean isNeedShowGuide(){
        //是否安装新版本和获取保存是否存在租户ID两个条件满足其一即要显示安首页引导页
        return isInstallNewVersion() || TextUtils.isEmpty(SystemManager.getInstance().getTenantId());
    }

    /**
     * 加载启动广告页
     * 前置条件：已经登录App，并且存在租户ID时才加载启动页广告
     */
    private void loadingStartPageAd(){
        // Any shown ad is closed before the login check, so it closes even when no new ad will
        // load.
        if (mCurrentPage instanceof HomeContract.View){
            ((HomeContract.View)mCurrentPage).closeAd();
        }

        // Requires a logged-in user and a tenant ID; otherwise no ad request is made.
        if (!SystemManager.getInstance().isLogin() || TextUtils.isEmpty(SystemManager.getInstance().getTenantId())){
            return;
        }

        new WelcomeBizImpl().loadStartPageAd(new StartPageAdCallback() {

            @Override
            public void show(AdItem adItem) {
                // The ad may arrive after the page changed, so the current page is checked again
                // at that time.
                if (mCurrentPage !=null && mCurrentPage instanceof HomeContract.View) {
                    ((HomeContract.View)mCurrentPage).showAd(adItem);
                }
            }
        });

    }

    /**
     * Called back by JsLoader after loading, or directly from the welcome-show task.
     */
    @Override
    public void onFinish() {
        //uzip
        uzipCpdaily();

        //启动页
        final Activity finalActivity = mCurrentPage == null ? BaseActivity.getForegroundActivity() : mCurrentPage;
        // bootGuide starts activities, so it runs on the main thread; the page is captured before
        // posting so a later change to mCurrentPage does not affect it.
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                bootGuide(WELCOME_PAGE_CLOSE, finalActivity);
            }
        });

    }

    public void uzipCpdaily() {
        // Extracts cpdaily.zip into the same project folder if present; any failure is swallowed
        // and logged only in debug mode.
        final String filePath = ModuleCommImpl.getInstance().getFileJsPath() + "/project/";
        try {
            File file = new File(filePath + "cpdaily.zip");
            if (file.exists()) {
                ApplicationOpenHelper.unzip(file.getAbsolutePath(), filePath);
            }
        } catch (Exception e) {
            if(LogUtil.DEBUG_MODE){
                LogUtil.i(e.getMessage(), e);
            }
        }
    }

    /**
     * Calls back exactly once per path: immediately when either stored ID is empty, otherwise
     * after the combined requests finish or fail.
     */
    public void getUserInfoAndTenantInfo(final OnGetInfoCallback callback){

        final String tenantId = SPCacheUtil.getString("tenant_id", "");
        final String userId = SPCacheUtil.getString("user_id", "");

        //如果包含UserId和TenantId信息，从网络获取租户及用户信息
        if (!TextUtils.isEmpty(tenantId) && !TextUtils.isEmpty(userId)){

            // Login state is set up before the requests that need it.
            LoginV5Helper.initLoginState();

            List<TenantInfo> tenantInfoList = new ArrayList<>(0);
            // Each request turns an error into a wrapper holding an empty list or a blank
            // LoginUserInfo, so one failing request does not stop the other and the combiner still
            // runs.
            Observable.zip(ApiHolder.mBaseUserApi.getTenantInfo(tenantId)
                            .onErrorReturnItem(new Wrapper<List<TenantInfo>>(tenantInfoList))
                            .map(new WrapperFun<List<TenantInfo>>()),

                    ApiHolder.mBaseUserApi.getLoginUserInfo()
                            .onErrorReturnItem(new Wrapper<LoginUserInfo>(new LoginUserInfo()))
                            .map(new WrapperFun<LoginUserInfo>()),

                    new BiFunction<List<TenantInfo>, LoginUserInfo, AppBasicInfo>() {
                        @Override
                        public AppBasicInfo apply(List<TenantInfo> tenantList, LoginUserInfo userInfo) {

                            // Runs on the io thread; the first tenant is saved in both stores, and
                            // the user info is turned into JSON, encoded with Des3 and cached even
                            // when it is the blank fallback.
                            AppBasicInfo basicInfo=new AppBasicInfo();
                            //处理租户信息
                            if (!tenantList.isEmpty()){
                                TenantInfo tenantInfo = tenantList.get(0);
                                if (tenantInfo != null){
                                    SystemManager.saveTenantInfo(tenantInfo);
                                    TenantInfoStore.cacheTenantInfo(tenantInfo);
                                    basicInfo.setTenantInfo(tenantInfo);
                                }
                            }

                            //登录个人信息
                            CacheFactory.refresSpCache("login_userinfo", String.class, Des3.encode(new Gson().toJson(userInfo)));
                            basicInfo.setUserInfo(userInfo);

                            return basicInfo;
                        }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AmpResponseCallback<AppBasicInfo>() {
                // Success and failure both call onGetFinish, so the boot flow goes on with
                // whatever was cached.
                @Override
                public void onNextDo(AppBasicInfo appBasicInfo) {
                    RongCloudLogger.info(TAG,"获取租户及用户合并数据正常");

                    if (callback != null) {
                        callback.onGetFinish();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    RongCloudLogger.info(TAG,"获取租户及用户合并数据异常");

                    if (callback != null) {
                        callback.onGetFinish();
                    }
                }
            });

        } else {
            // Called synchronously on the caller's thread when no IDs are stored.
            if (callback != null) {
                callback.onGetFinish();
            }
        }
    }

    /**
     * Fetches only the tenant, and only when a tenant ID is stored; errors just fall to the base
     * handler.
     */
    public void refreshTenantInfo() {
        final String tenantId = SPCacheUtil.getString("tenant_id", "");

        //如果包含TenantId信息，从网络刷新租户信息
        if (!TextUtils.isEmpty(tenantId)){
            RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getTenantInfo(tenantId), new AmpResponseCallback<List<TenantInfo>>() {
                @Override
                public void onNextDo(List<TenantInfo> tenantList) {
                    if (!tenantList.isEmpty()){
                        TenantInfo tenantInfo = tenantList.get(0);
                        // The old tenant is turned into JSON before saving overwrites it; an event
                        // is posted only if the JSON of the new tenant differs.
                        String before = new Gson().toJson(SystemManager.getInstance().getTenantInfo());
                        TenantInfoStore.cacheTenantInfo(tenantInfo);
                        SystemManager.saveTenantInfo(tenantInfo);
                        // Screens built from the school's settings rebuild when they changed.
                        if (!before.equals(new Gson().toJson(tenantInfo))) {
                            EventBus.getDefault().post(new RefreshTenantAppConfigEvent());
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
    }

    /**
     * A single completion signal with no data, so callers cannot tell success from failure.
     */
    interface OnGetInfoCallback{
        void onGetFinish();
    }
}
