package com.belnevia.wisedu.campus.activity.module;

import android.webkit.WebView;

/**
 * Hands out a page's WebView once it exists (null before).
 */
public interface IGetWebView {
    WebView getWebView();
}
