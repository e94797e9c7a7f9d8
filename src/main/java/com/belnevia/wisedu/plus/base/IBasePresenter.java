package com.belnevia.wisedu.plus.base;

/**
 * MVP Presenter 的公共接口；页面销毁时调用 detachView()，之后返回的结果不再送到页面
 */
public interface IBasePresenter<V> {
    void detachView();
}
