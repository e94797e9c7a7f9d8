package com.module.basis.system.net.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Bridges the WebView's cookie store and the app's HTTP cookies.
 */
public class CookieJarManager {

    private static final String TAG = "CookieJarManager";

    /**
     * The cookies the WebView holds for url, parsed; each is written to the crash-report log.
     */
    public static List<Cookie> getCookiesFromWebView(String url) {
        List<Cookie> cookies = new ArrayList<>();
        HttpUrl httpUrl = HttpUrl.parse(url);
        String header = CookieManager.getInstance().getCookie(url);
        if (httpUrl == null || TextUtils.isEmpty(header)) {
            return cookies;
        }
        for (String part : header.split(";")) {
            Cookie cookie = Cookie.parse(httpUrl, part.trim());
            if (cookie != null) {
                cookies.add(cookie);
                BuglyLog.i(TAG, url + " cookie: " + cookie.name() + "=" + cookie.value());
            }
        }
        return cookies;
    }
}
