package com.belnevia.wisedu.campus.mvp.presenter.app;

import com.module.basis.ui.mvp.BaseCommPresenter;
import com.belnevia.wisedu.campus.mvp.view.app.IBrowsePageView;

/**
 * Loads addresses into the browser's page.
 */
public class BrowsePagePresenter extends BaseCommPresenter<IBrowsePageView> {

    /** Loads the page's own address. */
    @Override
    public void startShow() {
        loadUrl(getView().getH5PageParameter().url);
    }

    public void loadUrl(String url) {
        getView().getCordovaHolder().loadUrl(url);
    }
}
