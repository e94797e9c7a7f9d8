/*
 * Mutable holder that pairs a TenantInfo with a LoginUserInfo. Both fields start null and are
 * filled only through the two setters.
 */
package com.belnevia.wisedu.plus.model;

import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.module.basis.comm.publicclazz.LoginUserInfo;

/**
 * 启动或登录后一次取得的租户信息与用户信息
 */
public class AppBasicInfo {
    private TenantInfo tenantInfo;
    private LoginUserInfo userInfo;

    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public void setUserInfo(LoginUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
