/*
 * Application subclass that runs one-time setup when the process starts and offers a static
 * network check.
 */
package com.module.basis.system.boot;

import android.app.Application;

import com.dalralia.plug.api.IreaderPlugApi;

import com.module.basis.util.net.NetWorkUtil;
import com.module.basis.util.ui.UIUtils;

import unnamed.ActivityStack;

/**
 * 应用入口：初始化全局上下文、页面栈和插件 SDK
 */
public class BasisApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so later startup code that reads UIUtils.getContext gets a context.
        UIUtils.init(this);
        ActivityStack.register(this);
        // 插件 SDK
        IreaderPlugApi.init(this, getBaseContext());
    }

    /**
     * 网络是否可用
     */
    public static boolean isNet() {
        // True only when an active network is connected.
        return NetWorkUtil.isNetWorkAvailable();
    }
}
