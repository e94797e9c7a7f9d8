/*
 * Creates and owns the WebView for an H5 page and sends its load start and end to one
 * PageProgressLisenter. The constructor picks the view type once. setPageProgressLisenter stores
 * the listener for the plain view's client and also gives it to a SystemWebView, so a later call
 * replaces the listener for either kind.
 */
package com.belnevia.wisedu.campus.holder.cordova;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.config.PageProgressLisenter;
import org.apache.cordova.engine.SystemWebView;

/**
 * Holds the WebView of an H5 page. Pages with Cordova permission get the Cordova SystemWebView
 * (its client routes links and reports loading); pages without get a plain WebView that keeps
 * navigation inside and reports loading the same way.
 */
public class CordovaHolder {

    /**
     * This is final: the view type chosen at construction never changes.
     */
    private final WebView webView;
    private PageProgressLisenter pageProgressLisenter;

    public CordovaHolder(Activity activity, boolean hasCordovaPermission) {
        if (hasCordovaPermission) {
            webView = new SystemWebView(activity);
        } else {
            webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            // Plain pages also get JavaScript and DOM storage.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The field is read on each callback, so a listener set after construction is
                    // still used; while it is null, events are dropped.
                    if (pageProgressLisenter != null) {
                        pageProgressLisenter.startLoading(view);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (pageProgressLisenter != null) {
                        pageProgressLisenter.endLoading();
                    }
                }
            });
        }
    }

    /**
     * The result is typed as View so callers can put it into a layout without knowing which kind
     * it is.
     */
    public View getWebView() {
        return webView;
    }

    public void setPageProgressLisenter(PageProgressLisenter pageProgressLisenter) {
        this.pageProgressLisenter = pageProgressLisenter;
        // A SystemWebView reports progress through its own client, so the stored field alone would
        // not reach it.
        if (webView instanceof SystemWebView) {
            ((SystemWebView) webView).setPageProgressLisenter(pageProgressLisenter);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
