// Stand-in for the Youzan shop SDK's YouzanSDK (com.youzan.androidsdk): signing the shop user out
// drops the shop session the embedded shop pages keep, i.e. the cookies of the shop's domains.
package com.youzan.androidsdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

public class YouzanSDK {

    private static final String[] SHOP_DOMAINS = {"youzan.com", "koudaitong.com"};

    public static void userLogout(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (String domain : SHOP_DOMAINS) {
            String url = "https://" + domain;
            String cookies = cookieManager.getCookie(url);
            if (TextUtils.isEmpty(cookies)) {
                continue;
            }
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                String name = (eq < 0 ? cookie : cookie.substring(0, eq)).trim();
                cookieManager.setCookie(url, name + "=; Max-Age=0; Domain=." + domain + "; Path=/");
            }
        }
        cookieManager.flush();
    }
}
