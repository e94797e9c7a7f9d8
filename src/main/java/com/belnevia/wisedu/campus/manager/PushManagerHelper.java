package com.belnevia.wisedu.campus.manager;

import com.module.basis.util.sp.SPCacheUtil;

/**
 * 消息推送（stand-in for the push service: only the alias this device is registered under is kept）
 */
public class PushManagerHelper {

    private static final String SP_PUSH_ALIAS = "push_alias";

    /**
     * 解除当前用户的推送注册
     */
    public static void exitPush() {
        SPCacheUtil.getSharedPreferences().edit().remove(SP_PUSH_ALIAS).apply();
    }
}
