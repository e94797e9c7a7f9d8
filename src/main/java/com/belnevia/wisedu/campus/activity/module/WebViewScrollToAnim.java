package com.belnevia.wisedu.campus.activity.module;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * Lifts the title bar with a shadow while the page below is scrolled away from its top, and lowers
 * it again at the top. Hooks onto the WebView once the page's holder has created it.
 */
public class WebViewScrollToAnim {

    private final View titleBar;
    private final IGetWebView getWebView;
    private boolean lifted;

    public WebViewScrollToAnim(View titleBar, IGetWebView getWebView) {
        this.titleBar = titleBar;
        this.getWebView = getWebView;
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        });
    }

    private void attach() {
        final WebView webView = getWebView.getWebView();
        if (webView == null) {
            return;
        }
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean scrolled = webView.getScrollY() > 0;
                if (scrolled != lifted && Build.VERSION.SDK_INT >= 21) {
                    lifted = scrolled;
                    float elevation = scrolled ? 4 * titleBar.getResources().getDisplayMetrics().density : 0;
                    titleBar.animate().translationZ(elevation).setDuration(150);
                }
            }
        });
    }
}
