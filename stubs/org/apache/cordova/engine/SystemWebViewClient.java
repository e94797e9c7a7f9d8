// Stand-in for the app's Cordova build (org.apache.cordova.engine.SystemWebViewClient): the
// SystemWebView's client. It lets an IShouldOverrideUrlLoading take links before the view loads
// them and reports page start and end to the view's PageProgressLisenter.
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.config.PageProgressLisenter;

public class SystemWebViewClient extends WebViewClient {

    private final SystemWebView parentWebView;
    private IShouldOverrideUrlLoading shouldOverrideUrlLoading;

    public SystemWebViewClient(SystemWebView parentWebView) {
        this.parentWebView = parentWebView;
    }

    public void setShouldOverrideUrlLoading(IShouldOverrideUrlLoading shouldOverrideUrlLoading) {
        this.shouldOverrideUrlLoading = shouldOverrideUrlLoading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoading != null && shouldOverrideUrlLoading.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        PageProgressLisenter lisenter = parentWebView.getPageProgressLisenter();
        if (lisenter != null) {
            lisenter.startLoading(view);
            lisenter.setJavascriptMonitor(view);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PageProgressLisenter lisenter = parentWebView.getPageProgressLisenter();
        if (lisenter != null) {
            lisenter.endLoading();
        }
    }
}
