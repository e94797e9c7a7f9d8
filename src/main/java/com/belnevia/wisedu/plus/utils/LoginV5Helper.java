/*
 * Routes the user between the guide, login, bind-phone and home screens, and stores login values
 * in shared preferences. The routing methods that end on the home screen go through openHome,
 * which clears the task and finishes the caller. The login and logout flags live in SystemManager,
 * and the campus status and tokens live in SPCacheUtil.
 */
package com.belnevia.wisedu.plus.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.config.PageHelper;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.ui.bind.BindPhoneFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.module.basis.util.sp.SPCacheUtil;

import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * 登录前后的页面流转与登录凭证保存
 */
public class LoginV5Helper {

    /**
     * 启动时恢复登录标记
     */
    public static void initLoginState() {
        // Not logged in at start-up counts as logged out, and no re-login is pending.
        SystemManager.mLogoutFlag = !SystemManager.getInstance().isLogin();
        SystemManager.mReLoginFlag = false;
    }

    /**
     * 打开登录页：已选学校时直接进入该校登录，否则先选择学校
     */
    public static void openLoginPage(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GuideActivity.class);
        // Tells GuideActivity to go straight to login; the saved tenant ID lets it skip school
        // selection.
        intent.putExtra("forwardLogin", true);
        intent.putExtra("tenantId", SystemManager.getInstance().getTenantId());
        activity.startActivity(intent);
    }

    /**
     * 引导页之后（免费体验、游客随便看看）进入首页
     */
    public static void enterAfterGuide(final Activity activity) {
        String visitorTenantId = SPCacheUtil.getString("visitor_choose_school", "");
        // A logged-in user, or a visitor who picked no school, goes home without a network call.
        if (SystemManager.getInstance().isLogin() || TextUtils.isEmpty(visitorTenantId)) {
            openHome(activity);
            return;
        }
        // 游客：先取所选学校的信息，首页按该校显示
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getTenantInfo(visitorTenantId), new AmpResponseCallback<List<TenantInfo>>() {
            @Override
            public void onNextDo(List<TenantInfo> tenantInfos) {
                // Only the first tenant in the list is saved; an empty or null list saves nothing.
                if (tenantInfos != null && !tenantInfos.isEmpty()) {
                    SystemManager.saveTenantInfo(tenantInfos.get(0));
                }
                openHome(activity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The home screen opens even when the tenant lookup fails, so the visitor is never
                // stuck on the guide.
                openHome(activity);
            }
        });
    }

    /**
     * 登录信息加载完成后进入首页，并关闭登录相关页面
     */
    public static void finishLogin(Activity activity) {
        // Same route as relogin: both only call openHome.
        openHome(activity);
    }

    /**
     * 切换首页版本等需要重新进入首页时调用
     */
    public static void relogin(Activity activity) {
        openHome(activity);
    }

    /**
     * 未登录时打开登录页并返回 true（调用方就此停下），已登录返回 false
     */
    public static boolean checkLoginState() {
        if (!SystemManager.getInstance().isLogin()) {
            // Uses PageHelper's login route, which needs no Activity, unlike openLoginPage here.
            PageHelper.openLoginPage();
            return true;
        }
        return false;
    }

    /**
     * 打开绑定手机号页面（强制绑定）
     */
    public static void openBindMobile(Activity activity, boolean isShowBack) {
        if (activity == null) {
            return;
        }
        activity.startActivity(ContainerActivity.getIntent(activity, BindPhoneFragment.class)
                .putExtra(BindPhoneFragment.IS_FORCE_BIND, true)
                .putExtra(BindPhoneFragment.IS_SHOW_BACK, isShowBack));
    }

    /**
     * 校内身份状态（最近一次校验返回的 campusStatus）：1 正常，2 校内身份已失效，3 校内平台故障；还没有校验结果时为 1
     */
    public static int getCampusStatus() {
        // Read as an int under "user_campus_status", with 1 used when nothing has been stored yet.
        return SPCacheUtil.getSharedPreferences().getInt("user_campus_status", 1);
    }

    public static void saveSessionToken(String sessionToken) {
        // Stored under "user_token".
        SPCacheUtil.putString("user_token", sessionToken);
    }

    public static void saveTgc(String tgc) {
        // Stored under "user_tgc".
        SPCacheUtil.putString("user_tgc", tgc);
    }

    private static void openHome(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen in the task, so back from home does not
        // return to login or guide.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Also finishes the caller explicitly, so it ends even when the flags alone would leave
        // it.
        activity.finish();
    }
}
