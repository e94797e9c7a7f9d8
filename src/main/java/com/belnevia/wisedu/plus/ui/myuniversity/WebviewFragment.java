/*
 * Shows one URL, passed in the fragment arguments, in a JavaScript-enabled WebView, and routes
 * image and link taps back to Java. onViewCreated reads the url and initWebview sets up the
 * WebView, registers JsInterface under two names, installs a client and loads the page. After each
 * page finishes, the client injects scripts that send image taps to openImage, which opens the
 * photo viewer. It also sends link taps to onNextPage, which passes them to H5LinkHandler, so the
 * WebView does not follow links itself.
 */
package com.belnevia.wisedu.plus.ui.myuniversity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.string.StringUtil;
import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpFragment;

import unnamed.H5LinkHandler;

public class WebviewFragment extends MvpFragment {

    String url;
    @BindView(R.id.consult_web_view)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_detail_content_stub;
    }

    @Override
    public void inject() {

    }

    public static WebviewFragment newInstance(String url) {
        WebviewFragment webviewFragment = new WebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webviewFragment.setArguments(bundle);
        return webviewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        initWebview();
    }

    private void initWebview() {
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 mixed content is allowed in compatibility mode; older releases keep the
            // platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setVerticalScrollBarEnabled(true);

        // These two names must match window.imagelistner and window.jsAndroid in the injected
        // scripts; renaming one side breaks the tap routing.
        webView.addJavascriptInterface(new JsInterface(), "imagelistner");
        webView.addJavascriptInterface(new JsInterface(), "jsAndroid");
        WebViewClient webViewClient = new WebViewClient() {
            // Runs after every finished load, so the handlers are injected again after each
            // navigation; it uses the webView field, not the view parameter.
            @Override
            public void onPageFinished(WebView view, String url) {
                // html加载完成之后，添加监听图片的点击js函数
                addImageClickListner(webView);
                // Runs after the image script, so both handler sets are in place once the page
                // finishes.
                addUrlClickListener(webView);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    class JsInterface {

        /**
         * The private constructor means only this fragment creates bridge objects.
         */
        private JsInterface() {

        }


        @JavascriptInterface
        public void openImage(String img) {
            // An empty src is ignored; otherwise a one-image album opens at index 0 on the
            // activity in front.
            if (StringUtil.isNotEmpty(img)) {
                PhotoActivity.openPhotoAlbum(BaseActivity.getForegroundActivity(), new String[]{img}, null, 0);
            }
        }

        @JavascriptInterface
        public void onNextPage(String value) {
            // value is the original href that the injected script saved before it replaced the
            // link target.
            H5LinkHandler.openLink(mActivity, value, "", "资讯内部");
        }
    }


    /**
     * 添加图片点击事件 注意这里src 是因为 在js代码中有img.src这个参数
     */
    private void addImageClickListner(WebView webView) {
        // Sets onclick on each img present when the script runs and passes this.src; images added
        // to the page later get no handler.
        webView.loadUrl("javascript:(function(){ "
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "if  (typeof(objs) == \"object\") {"
                + "for(var i=0;i<objs.length;i++)  " + "{"
                // 调用java代码
                + "    objs[i].onclick=function()     " + "{  "
                + "          window.imagelistner.openImage(this.src);  "
                + "      }" + "  }" + "}"

                + "})()");
    }


    /**
     * js调用java代码
     */
    private void addUrlClickListener(WebView webView) {
        // Defines next(), which copies each anchor's href into a.value and replaces href with
        // javascript:void(0) so the WebView does not navigate. It also sets onclick to send that
        // saved value to onNextPage.
        webView.loadUrl("javascript: " +
                "function next(){" +
                "var href=document.getElementsByTagName(\"a\");" +
                "for(var i=0;i<href.length;i++){" +
                "var a=document.getElementsByTagName(\"a\")[i];" +
                "a.onclick=function(){" +
                "window.jsAndroid.onNextPage(this.value);};" +
                "a.value=a.href;" +
                "a.href=\"javascript:void(0)\";}}");
        // This call runs the function defined by the previous load, so it must come second.
        webView.loadUrl("javascript:next()");
    }
}
