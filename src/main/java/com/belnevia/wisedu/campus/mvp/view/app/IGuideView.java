package com.belnevia.wisedu.campus.mvp.view.app;

/**
 * 引导页
 */
public interface IGuideView {
    /**
     * 按登录状态显示“免费体验”或“登录”
     */
    void checkIsLogin();
}
