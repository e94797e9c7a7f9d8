// Stand-in for the app's Cordova build (org.apache.cordova.config; the name's spelling is the
// app's): what a SystemWebView reports while a page loads.
package org.apache.cordova.config;

import android.webkit.WebView;

public interface PageProgressLisenter {

    /** A page started loading. */
    void startLoading(WebView webView);

    /** A page started loading and can take the app's JavaScript hooks. */
    void setJavascriptMonitor(WebView webView);

    /** Load progress, 0 to 100. */
    void progress(int progress);

    /** The page finished loading. */
    void endLoading();
}
