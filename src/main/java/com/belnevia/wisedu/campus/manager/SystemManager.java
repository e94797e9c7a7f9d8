/*
 * Answers questions about login, the school (tenant) and the current user, mostly by reading
 * SPCacheUtil preference keys. The tenant sits in a static field that saveTenantInfo sets or that
 * is loaded lazily from TenantInfoStore. The user record is a Des3-encoded JSON string, parsed
 * afresh on each getLoginUserInfo call, and the role checks build on it. Per-user settings use
 * keys suffixed with the current user id, and logout clears only the login keys.
 */
package com.belnevia.wisedu.campus.manager;

import android.text.TextUtils;

import com.belnevia.wisedu.campus.activity.MenuPopActivity;
import com.belnevia.wisedu.campus.mvp.model.bean.HomeDisplayItemInfo;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.google.gson.Gson;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.util.sp.SPCacheUtil;
import com.wisedu.pluginimpl.compplugin.Des3;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountState;
import unnamed.ActivityStack;
import unnamed.TenantInfoStore;

/**
 * 登录状态、当前租户与当前用户
 */
public class SystemManager {

    private static final SystemManager sInstance = new SystemManager();

    /** 刚完成一次登录 */
    public static boolean mReLoginFlag = false;
    /** 已退出登录 */
    public static boolean mLogoutFlag = false;

    /**
     * Static, so every caller shares it; once it is non-null it is never reloaded from
     * TenantInfoStore, and only saveTenantInfo replaces it.
     */
    private static TenantInfo sTenantInfo;

    public static SystemManager getInstance() {
        return sInstance;
    }

    /**
     * 保存当前租户，并记下学校名称和登录方式
     */
    public static void saveTenantInfo(TenantInfo tenantInfo) {
        sTenantInfo = tenantInfo;
        // tenantInfo must be non-null because its fields are read here; apply() saves to disk
        // later but updates the in-memory preferences at once.
        SPCacheUtil.getSharedPreferences().edit()
                .putString("tenant_name", tenantInfo.name)
                .putString("join_type", tenantInfo.joinType)
                .apply();
    }

    public TenantInfo getTenantInfo() {
        if (sTenantInfo == null) {
            sTenantInfo = TenantInfoStore.getTenantInfo();
        }
        return sTenantInfo;
    }

    public boolean isLogin() {
        return SPCacheUtil.getBoolean("is_login", false);
    }

    public String getTenantId() {
        return SPCacheUtil.getString("tenant_id", "");
    }

    public String getUserId() {
        return SPCacheUtil.getString("user_id", "");
    }

    /**
     * 缓存的登录用户信息，没有时返回 null
     */
    public LoginUserInfo getLoginUserInfo() {
        String cache = SPCacheUtil.getString("login_userinfo", "");
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        // Each call Des3-decodes the cached string and builds a new LoginUserInfo with Gson, so
        // edits to a returned object do not affect the next call.
        return new Gson().fromJson(Des3.decode(cache), LoginUserInfo.class);
    }

    /**
     * 当前用户是否为该媒体号的管理员
     */
    public boolean isMediaManager(String mediaId) {
        LoginUserInfo info = getLoginUserInfo();
        return info != null && info.manageMediaIds != null && info.manageMediaIds.contains(mediaId);
    }

    public boolean isTeacher() {
        LoginUserInfo userInfo = getLoginUserInfo();
        return userInfo != null && "TEACHER".equalsIgnoreCase(userInfo.userRole);
    }

    /**
     * 学校已入驻（登录方式不为 NONE）
     */
    public boolean isEnter() {
        TenantInfo tenantInfo = getTenantInfo();
        // A missing tenant or an empty joinType counts as not entered, the same as "NONE" in any
        // letter case.
        return tenantInfo != null && !TextUtils.isEmpty(tenantInfo.joinType) && !"NONE".equalsIgnoreCase(tenantInfo.joinType);
    }

    /**
     * 未选学校或选的是公共租户
     */
    public boolean isTodayCampus() {
        String tenantId = getTenantId();
        // For example, tenant_id "" or "public_tenant" gives true, and any other school id gives
        // false.
        return TextUtils.isEmpty(tenantId) || "public_tenant".equals(tenantId);
    }

    /**
     * 当前学校为校园版（租户信息的 campusStatus 为 1）
     */
    public boolean isCpdailyCampusVersion() {
        TenantInfo tenantInfo = getTenantInfo();
        return tenantInfo != null && tenantInfo.campusStatus == 1;
    }

    /**
     * 学校开通了办公（amp3）服务
     */
    public boolean isAmp3VersionEnable() {
        TenantInfo tenantInfo = getTenantInfo();
        return tenantInfo != null && "YES".equalsIgnoreCase(tenantInfo.amp3Enable);
    }

    /**
     * 教师选择的是办公版首页
     */
    public boolean isTeacherLocalWorkEdition() {
        // Stored per user: user "u1" reads teacher_work_edition_u1, and with no user id the key is
        // teacher_work_edition_.
        return SPCacheUtil.getBoolean("teacher_work_edition_" + getUserId(), false);
    }

    public void saveTeacherWorkEdition(boolean isWorkEdition) {
        SPCacheUtil.putBoolean("teacher_work_edition_" + getUserId(), isWorkEdition);
    }

    /**
     * 学生可用智能助手（学校开通了 robotEnable）
     */
    public boolean isStudentRobotEnable() {
        TenantInfo tenantInfo = getTenantInfo();
        // A teacher always gets false; for anyone else robotEnable must equal "YES", ignoring
        // case.
        return !isTeacher() && tenantInfo != null && "YES".equalsIgnoreCase(tenantInfo.robotEnable);
    }

    /**
     * 教师版的资讯首页（教师没有选择办公版首页）
     */
    public boolean isTeacherVersionInfoEdition() {
        // True for a teacher until saveTeacherWorkEdition(true) is stored under the same user id.
        return isTeacher() && !isTeacherLocalWorkEdition();
    }

    /**
     * 首页右上角菜单中当前用户可用的项：没有链接的项去掉，切换教师版只给教师
     */
    public ArrayList<HomeDisplayItemInfo> getDisplayItems(List<HomeDisplayItemInfo> items) {
        ArrayList<HomeDisplayItemInfo> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (HomeDisplayItemInfo item : items) {
            if (item == null || TextUtils.isEmpty(item.openUrl)) {
                continue;
            }
            // The prefix test runs on the lowercased URL, and a matching item is dropped only for
            // non-teachers.
            if (item.openUrl.toLowerCase().startsWith(MenuPopActivity.MAMP_SWITCH_TEACHER_VERSION) && !isTeacher()) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * 当前用户是否第一次打开服务页；consume 为 true 时同时记下已打开过
     */
    public boolean isServiceFirstLogin(boolean consume) {
        String key = "service_first_login_" + getUserId();
        // Defaults to true, so a user with no stored key counts as first. Example: the first call
        // with consume true returns true and stores false, and every later call returns false.
        boolean first = SPCacheUtil.getBoolean(key, true);
        if (consume && first) {
            SPCacheUtil.putBoolean(key, false);
        }
        return first;
    }

    /**
     * 清除本地登录状态
     */
    public void logout() {
        mLogoutFlag = true;
        mReLoginFlag = false;
        // 下次登录可能是另一个用户，登录成功时清除本地数据
        AccountState.isSwitchUser = true;
        // Only these login keys are removed; tenant_id, tenant_name, join_type and the per-user
        // keys stay, so the school choice survives.
        SPCacheUtil.getSharedPreferences().edit()
                .putBoolean("is_login", false)
                .remove("user_token")
                .remove("user_tgc")
                .remove("user_id")
                .remove("person_id")
                .remove("open_id")
                .remove("login_userinfo")
                .apply();
    }

    /**
     * 退出登录并打开登录页
     */
    public void logoutByOpenLoginPage() {
        logout();
        // logout runs first, so is_login already reads false when the login page opens.
        LoginV5Helper.openLoginPage(ActivityStack.getTopActivity());
    }
}
