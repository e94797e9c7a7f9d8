/*
 * Shows the school picker as its presenter sees it: the host Activity, a signal that loading
 * starts, and a call that shows the fetched school list.
 */
package com.belnevia.wisedu.campus.mvp.view.app;

import android.app.Activity;

import com.belnevia.wisedu.campus.mvp.model.bean.TenantSimple;

import java.util.List;

/**
 * 选择学校页
 */
public interface ISchoolView {
    Activity getPageActivity();

    /** 开始加载学校列表 */
    void startLoadTenant();

    void refreshTenant(List<TenantSimple> tenantList);
}
