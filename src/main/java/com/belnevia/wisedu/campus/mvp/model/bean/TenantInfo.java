/*
 * Describes the current school's settings, mostly as string flags. getCircleName reads the
 * instance held by SystemManager and falls back to a fixed label.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

import android.text.TextUtils;

import com.belnevia.wisedu.campus.manager.SystemManager;

/**
 * 租户（学校）信息
 */
public class TenantInfo {
    public String id;
    public String name;
    /** 登录方式：CAS、CLOUD、NOTCLOUD、NONE */
    public String joinType;
    /** YES 时打开应用页面不使用缓存 */
    public String appCacheDisable;
    /** NO 时未认证用户看不到校外内容 */
    public String circleCanSeeOffCampus;
    public String ybSwitch;
    public String isShowHotList;
    public String circleName;
    /** YES 时学校开通了办公（amp3）服务 */
    public String amp3Enable;
    /** YES 时同学圈可显示用户的昵称（别名） */
    public String aliasEnable;
    /** YES 时学生首页显示智能助手入口 */
    public String robotEnable;
    /** 1 时学校为校园版 */
    public int campusStatus;

    /**
     * 当前学校的同学圈名称
     */
    public static String getCircleName() {
        TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();
        // A missing tenant and a null or empty circleName both fall back to the fixed label.
        // Either branch returns a non-empty string, so callers get neither null nor "".
        if (tenantInfo == null || TextUtils.isEmpty(tenantInfo.circleName)) {
            return "同学圈";
        }
        return tenantInfo.circleName;
    }
}
