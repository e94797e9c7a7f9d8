package com.belnevia.wisedu.campus.mvp.base.track.shence;

import org.json.JSONObject;

import unnamed.RongCloudLogger;

/**
 * 行为统计（stand-in for the analytics SDK: events are logged, nothing is sent or kept）
 */
public class ShenCeHelper {

    private static final String TAG = "ShenCe";

    public static void track(String eventName, JSONObject properties) {
        RongCloudLogger.d(TAG, eventName + " " + properties);
    }

    /**
     * 退出登录（不保存事件，无需清理）
     */
    public static void logout() {
    }
}
