/*
 * Feedback every MVP view offers: toasts and success or warning alerts, each by text or resource
 * id.
 */
package com.belnevia.wisedu.plus.base;

/**
 * MVP 页面接口的公共父接口
 */
public interface IBaseView {
    void toast(String text);

    void toast(int resId);

    void alertSuccess(String text);

    void alertSuccess(int resId);

    void alertWarn(String text);

    void alertWarn(int resId);
}
