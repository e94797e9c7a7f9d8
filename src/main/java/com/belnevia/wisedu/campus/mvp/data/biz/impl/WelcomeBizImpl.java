/*
 * Requests the start-page ad from the user API and passes a non-null result to the caller's
 * callback.
 */
package com.belnevia.wisedu.campus.mvp.data.biz.impl;

import com.belnevia.wisedu.campus.mvp.data.biz.StartPageAdCallback;
import com.belnevia.wisedu.campus.mvp.model.bean.AdItem;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * 启动页数据
 */
public class WelcomeBizImpl {

    /**
     * 加载启动页广告，有广告时回调 show
     */
    public void loadStartPageAd(final StartPageAdCallback callback) {
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getStartPageAd(), new AmpResponseCallback<AdItem>() {
            @Override
            public void onNextDo(AdItem adItem) {
                // A null ad skips the callback; errors go to AmpResponseCallback's own handling,
                // since onError is not overridden here.
                if (adItem != null) {
                    callback.show(adItem);
                }
            }
        });
    }
}
