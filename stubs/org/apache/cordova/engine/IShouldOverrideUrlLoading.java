// Stand-in for the app's Cordova build (org.apache.cordova.engine): a hook the page's
// SystemWebViewClient asks before the web view follows a link.
package org.apache.cordova.engine;

public interface IShouldOverrideUrlLoading {

    /** True when the app handled url itself and the web view must not load it. */
    boolean shouldOverrideUrlLoading(String url);
}
