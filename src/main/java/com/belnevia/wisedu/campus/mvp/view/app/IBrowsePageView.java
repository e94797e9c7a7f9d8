package com.belnevia.wisedu.campus.mvp.view.app;

import com.belnevia.wisedu.campus.holder.cordova.CordovaHolder;
import com.belnevia.wisedu.campus.mvp.base.H5PageParameter;

/**
 * The in-app browser as its presenter sees it: the page holder and the page's parameters.
 */
public interface IBrowsePageView {

    CordovaHolder getCordovaHolder();

    H5PageParameter getH5PageParameter();
}
