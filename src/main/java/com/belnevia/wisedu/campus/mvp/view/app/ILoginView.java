/*
 * Shows the school login page as its presenter uses it: the Activity to work from, and a call that
 * loads or reloads the school's login page.
 */
package com.belnevia.wisedu.campus.mvp.view.app;

import android.app.Activity;

/**
 * 学校统一身份认证登录页
 */
public interface ILoginView {
    Activity getPageActivity();

    /**
     * 加载（重新加载）学校的 H5 登录页
     */
    void loadLoginH5();
}
