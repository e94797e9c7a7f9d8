package com.belnevia.wisedu.campus.mvp.base.track.shence;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.RongCloudLogger;

/**
 * 行为统计（stand-in for the analytics SDK: events are kept in memory and logged, nothing is sent）
 */
public class ShenCeHelper {

    private static final String TAG = "ShenCe";
    private static final List<String> sTrackedEvents = new ArrayList<>();

    public static void track(String eventName, JSONObject properties) {
        String event = eventName + " " + properties;
        sTrackedEvents.add(event);
        RongCloudLogger.d(TAG, event);
    }

    /**
     * 退出登录：丢弃本次登录期间记录的事件
     */
    public static void logout() {
        sTrackedEvents.clear();
    }
}
