/*
 * Public string fields with no logic; any may be null.
 */
package com.belnevia.wisedu.plus.model;

/**
 * 账号下的一个身份（某学校的用户）
 */
public class IdentityV6 {
    public String userId;
    public String tenantId;
    public String tenantName;
    public String userRole;
}
