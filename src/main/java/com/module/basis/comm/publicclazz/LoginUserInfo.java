/*
 * Plain data holder for the signed-in user, and every field stays null until something fills it.
 */
package com.module.basis.comm.publicclazz;

import java.util.List;

/**
 * 当前登录用户的个人信息（getLoginUserInfo 接口返回，缓存在 SP login_userinfo）
 */
public class LoginUserInfo {
    public String id;
    public String name;
    public String alias;
    public String img;
    public String backgroundImg;
    public String gender;
    public String userRole;
    public String signature;
    public String tenant;
    public String tenantShortName;
    public String classId;
    public String className;
    public String userLevel;
    public String displayRoleInfo;
    /** 本人管理的媒体号 id */
    public List<String> manageMediaIds;

    /**
     * 名字下方显示的身份信息
     */
    public String getDisplayRoleInfo() {
        // Null becomes "", so callers can set it on a TextView or concatenate it without a null
        // check.
        return displayRoleInfo == null ? "" : displayRoleInfo;
    }
}
