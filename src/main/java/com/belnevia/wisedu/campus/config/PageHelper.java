/*
 * Opens the login page on top of whichever activity is in the foreground.
 */
package com.belnevia.wisedu.campus.config;

import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.module.basis.ui.activity.BaseActivity;

/**
 * 页面跳转
 */
public class PageHelper {

    /**
     * 从当前页面打开登录页
     */
    public static void openLoginPage() {
        LoginV5Helper.openLoginPage(BaseActivity.getForegroundActivity());
    }
}
