package com.belnevia.wisedu.campus.mvp.presenter.app;

import com.module.basis.ui.mvp.BaseCommPresenter;

/**
 * Presenter of screens drawn over the page below them (the comment input). Such a screen owns no
 * data; its holder does the sending.
 */
public class BackGroundWallPresenter extends BaseCommPresenter<Object> {

    /** Nothing to fetch: the screen's holder is set up by the screen itself. */
    @Override
    public void startShow() {
    }
}
