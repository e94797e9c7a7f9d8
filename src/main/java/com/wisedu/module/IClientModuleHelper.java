package com.wisedu.module;

import com.belnevia.wisedu.campus.holder.cordova.CordovaHolder;

/**
 * A screen hosting a Cordova page; modules reach the page's holder through it.
 */
public interface IClientModuleHelper {
    CordovaHolder getCordovaHolder();
}
