/*
 * Declares the home screen view's two ad operations, showing and closing an ad, which HomeActivity
 * implements.
 */
package com.belnevia.wisedu.plus.ui.home;

import com.belnevia.wisedu.campus.mvp.model.bean.AdItem;

/**
 * 首页
 */
public interface HomeContract {
    interface View {
        /** 显示启动页广告 */
        void showAd(AdItem adItem);

        /** 关闭正在显示的广告 */
        void closeAd();
    }
}
