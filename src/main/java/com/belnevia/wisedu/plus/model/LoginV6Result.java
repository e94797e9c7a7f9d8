/*
 * Holds the outcome of a login call. No constructor or setter assigns the fields, so they keep
 * their defaults (null, or 0 for campusStatus) unless something fills them by reflection, as JSON
 * mappers do.
 */
package com.belnevia.wisedu.plus.model;

/**
 * 登录结果。status: cpdailyPage（登录完成）、forceBindMobile、selectTenantPage、tipPage
 */
public class LoginV6Result {
    /**
     * Callers branch on this word to choose the next screen after login.
     */
    private String status;
    private String msgTip;
    private String sessionToken;
    private String personId;
    private String userId;
    private String openId;
    private String tenantId;
    private String authStatus;
    private String tgc;
    /**
     * This is a primitive, so a missing value reads as 0, not null.
     */
    private int campusStatus;

    public String getStatus() {
        return status;
    }

    public String getMsgTip() {
        return msgTip;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getPersonId() {
        return personId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getTgc() {
        return tgc;
    }

    public int getCampusStatus() {
        return campusStatus;
    }
}
