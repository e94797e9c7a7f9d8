// Stand-in for the app's Cordova build (org.apache.cordova.engine.SystemWebView): the web view
// that shows H5 pages, with JavaScript and DOM storage on, a SystemWebViewClient that takes link
// hooks, and load progress reported to a PageProgressLisenter.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.apache.cordova.config.PageProgressLisenter;

public class SystemWebView extends WebView {

    private final SystemWebViewClient viewClient;
    private PageProgressLisenter pageProgressLisenter;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        viewClient = new SystemWebViewClient(this);
        setWebViewClient(viewClient);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pageProgressLisenter != null) {
                    pageProgressLisenter.progress(newProgress);
                }
            }
        });
    }

    @Override
    public SystemWebViewClient getWebViewClient() {
        return viewClient;
    }

    public void setPageProgressLisenter(PageProgressLisenter pageProgressLisenter) {
        this.pageProgressLisenter = pageProgressLisenter;
    }

    public PageProgressLisenter getPageProgressLisenter() {
        return pageProgressLisenter;
    }
}
