package com.module.basis.ui.mvp;

/**
 * 页面 Presenter 基类，由页面创建后设置 mView 并调用 startShow()
 */
public abstract class BaseCommPresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * 页面显示时调用
     */
    public abstract void startShow();
}
