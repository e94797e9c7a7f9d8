/*
 * Holds one school entry of the school list. Its fields are private and have getters only, so
 * nothing in this class changes them after construction.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * 学校列表中的一项（选择学校页）
 */
public class TenantSimple {
    private String id;
    private String name;
    private String joinType;
    private String idsUrl;
    private String casLoginUrl;
    private String appId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJoinType() {
        return joinType;
    }

    public String getIdsUrl() {
        return idsUrl;
    }

    public String getCasLoginUrl() {
        return casLoginUrl;
    }

    public String getAppId() {
        return appId;
    }
}
